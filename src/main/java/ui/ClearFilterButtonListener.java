/*
 * Hands a button click to the MainUI held by this listener, which resets its filters through
 * refreshFilterState.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearFilterButtonListener extends SelectionAdapter {
	
	final MainUI mainUI;
	
	ClearFilterButtonListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}
	
	public void widgetSelected(SelectionEvent evt) {
		mainUI.refreshFilterState();
	}
}
