/*
 * Time checkbox handler: enables or disables both date pickers and their labels to match the
 * checkbox.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TimeCheckListener extends SelectionAdapter {
	final SearchFilterDialog    dialog;
	TimeCheckListener(SearchFilterDialog dialog)			{
		super();
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent event) {
		dialog.enableTimeControls();
	}
}
