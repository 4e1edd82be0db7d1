package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByNameListener extends SelectionAdapter {

	final MainUI mainUI;

	SortByNameListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		mainUI.sortBy(MainUI.SORT_BY_NAME);
	}
}
