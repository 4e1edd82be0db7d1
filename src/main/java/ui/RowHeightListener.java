/*
 * Forces the height reported for column 0 to SearchHelper.rowHeight + 2, e.g. 18 becomes 20,
 * giving every FileTable row the same height.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RowHeightListener implements Listener {
	final FileTable table;

	RowHeightListener(FileTable table) {
		this.table = table;
	}

	@Override
	public void handleEvent(Event event) {
		if ((event.index == 0 && event.height != SearchHelper.rowHeight + 2))
			event.height = SearchHelper.rowHeight + 2;
	}
}
