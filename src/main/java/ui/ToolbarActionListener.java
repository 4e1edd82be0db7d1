package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionListener extends SelectionAdapter {
	
	final MainUI mainUI;
	
	ToolbarActionListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}
	
	public void widgetSelected(SelectionEvent evt) {
		mainUI.refreshFilterState();
	}
}
