/*
 * Requests a sort by date. Selection events call sortBy on the held MainUI with SORT_BY_DATE, and
 * untyped events call it on MainUI.instance with sortDate. The no-argument constructor needs
 * MainUI.instance to be set already.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SortByDateListener extends SelectionAdapter implements Listener {

	final MainUI mainUI;

	SortByDateListener() {
		this(MainUI.instance);
	}

	SortByDateListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		mainUI.sortBy(MainUI.SORT_BY_DATE);
	}

	public void handleEvent(Event e)
	{
		MainUI.instance.sortBy(MainUI.sortDate);
	}
}
