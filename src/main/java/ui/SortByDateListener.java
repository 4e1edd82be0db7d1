package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByDateListener extends SelectionAdapter {

	final MainUI mainUI;

	SortByDateListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		mainUI.sortBy(MainUI.SORT_BY_DATE);
	}
}
