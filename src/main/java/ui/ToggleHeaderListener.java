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
			if (!MainUI.resultPager.getResultView().isIconView()) {
				Boolean headerVisible = MainUI.resultPager.getResultView().getTable().getHeaderVisible();
				MainUI.resultPager.getResultView().getTable().setHeaderVisible(!headerVisible);
				MainUI.resultPager.getResultView().getTable().redraw();
			}
		} catch (Exception e1) {
			SearchHelper.logDebug("ShowTableHeader button:" + e1.getMessage());
		}
	}
}
