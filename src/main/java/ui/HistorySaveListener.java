/*
 * Writes the search history to its file when the search text widget is disposed.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class HistorySaveListener implements DisposeListener {
	final SearchHistoryText owner;
	HistorySaveListener(final SearchHistoryText owner){
		this.owner=owner;
	}
	public void widgetDisposed(DisposeEvent e) {

		// save history here
		owner.saveHistory();
	}
}
