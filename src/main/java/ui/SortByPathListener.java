package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByPathListener extends SelectionAdapter {

	final MainUI mainUI;
	
	SortByPathListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		mainUI.sortBy(MainUI.SORT_BY_PATH);
	}
}
