/*
 * Reset button handler: loads default filter values into the controls, then refreshes enabled
 * states and the placeholder text.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {
	final SearchFilterDialog dialog;
	ResetListener(SearchFilterDialog dialog)			{
		super();
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent event) {
		dialog.resetFilter();
		dialog.updateControls();
	}
}
