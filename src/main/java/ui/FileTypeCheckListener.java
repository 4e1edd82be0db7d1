/*
 * File-type checkbox handler: enables or disables every extension box and the custom-types text to
 * match the checkbox.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FileTypeCheckListener extends SelectionAdapter {
	final SearchFilterDialog    dialog;
	FileTypeCheckListener(SearchFilterDialog dialog)			{
		super();
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent event) {
		dialog.enableFileTypeControls();
	}
}
