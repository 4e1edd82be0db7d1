/*
 * Cancel button handler for the file conflict dialog: it stores result 0, frees the preview image,
 * then closes the dialog shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener extends SelectionAdapter {
	final FileConflictDialog owner;

	CancelSelectionListener(FileConflictDialog param) {
		owner = param;
	}

	public void widgetSelected(SelectionEvent ev) {
		owner.result = 0;
		owner.disposePreview();
		owner.dialogShell.close();
	}
}
