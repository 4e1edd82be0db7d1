/*
 * Toggles the result table's header between shown and hidden, then redraws the table. This happens
 * only in list view; in icon view the click does nothing. Any exception is logged.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleHeaderListener extends SelectionAdapter {

	final MainUI mainUI;

	ToggleHeaderListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		try {
			if (!MainUI.resultPager.getTablePanel().isIconView()) {
				Boolean headerVisible = MainUI.resultPager.getTablePanel().getTable().getHeaderVisible();
				MainUI.resultPager.getTablePanel().getTable().setHeaderVisible(!headerVisible);
				MainUI.resultPager.getTablePanel().getTable().redraw();
			}
		} catch (Exception e1) {
			SearchHelper.logDebug("ShowTableHeader button:" + e1.getMessage());
		}
	}
}
