/*
 * Selects every row in the result table panel and shows the count in the status label, such as
 * "25" followed directly by the localized fileselected text. Any exception is logged.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener extends SelectionAdapter {

	final MainUI mainUI;

	SelectAllListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		try {
			MainUI.resultPager.getTablePanel().selectAll();
			int selectionCount = MainUI.resultPager.getTablePanel().getSelectedItems().length;
			if (!MainUI.statusLabel.isDisposed())
				MainUI.statusLabel.setText(String.valueOf(selectionCount) + MainUI.localize("fileselected"));
		} catch (Exception e1) {
			SearchHelper.logDebug("SelectAll button:" + e1.getMessage());
		}
	}
}
