/*
 * Custom erase step for FileTable rows that paints selected rows in the tertiary highlight color
 * instead of the native selection.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

class EraseItemListener implements Listener {
	final FileTable table;

	EraseItemListener(FileTable table) {
		this.table = table;
	}

	@Override
	public void handleEvent(Event event) {
		// Clearing FOREGROUND and HOT for every row stops native drawing of the item foreground
		// and hover effect; unselected rows leave here with only that change.
		event.detail &= ~SWT.FOREGROUND;
		event.detail &= ~SWT.HOT;
		if ((event.detail & SWT.SELECTED) == 0)
			return;
		Table tab = (Table)event.widget;
		int clientWidth = tab.getClientArea().width;
		GC gc = event.gc;
		Color oldBackground = gc.getBackground();
		gc.setBackground(HighlightColors.getTertiaryColor());
		// Fills from x = 0 across the whole client width, so the band covers every column of the
		// row, not only the cell being erased.
		gc.fillRectangle(0, event.y, clientWidth, event.height);
		if(SearchHelper.debugEnabled){
			System.out.println("EraseItem::----height="+event.height);
		}
		gc.setBackground(oldBackground);
		// Clearing SELECTED after painting stops the native selection highlight from drawing over
		// the band.
		event.detail &= ~SWT.SELECTED;
	}
}
