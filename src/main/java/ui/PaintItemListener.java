/*
 * Paints each file-table cell on request. Column 0 gets an icon, column 1 the file-name text, and
 * every other column the details.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class PaintItemListener implements Listener {
	final FileTable table;

	PaintItemListener(FileTable table) {
		this.table = table;
	}

	@Override
	public void handleEvent(Event event) {
		TableItem item = (TableItem) event.item;
		// Set on the shared table before any cell is drawn, so filePath holds this row's column-0
		// text while it is drawn.
		table.filePath = item.getText(0);
		if (event.index == 0)
			table.drawIcon(event);
		else if (event.index == 1)
			table.drawFileName(item.getText(1), event);
		else
			table.drawDetails(event, item);
	}
}
