/*
 * Skip button handler of the file conflict dialog: it stores -1 in result, frees the preview image
 * and closes the shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipSelectionListener extends SelectionAdapter {
	final FileConflictDialog owner;

	SkipSelectionListener(FileConflictDialog param) {
		owner = param;
	}

	public void widgetSelected(SelectionEvent ev) {
		owner.result = -1;
		owner.disposePreview();
		owner.dialogShell.close();
	}
}
