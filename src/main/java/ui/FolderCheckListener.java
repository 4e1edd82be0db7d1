/*
 * Folder checkbox handler: enables or disables the browse button and the folder info box to match
 * the checkbox.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FolderCheckListener extends SelectionAdapter {
	final SearchFilterDialog    dialog;
	FolderCheckListener(SearchFilterDialog dialog)			{
		super();
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent event) {
		dialog.enableFolderControls();
	}
}
