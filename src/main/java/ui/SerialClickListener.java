/*
 * On mouse-up, stores 31 in FileConflictDialog's static result if its static apply-all checkbox is
 * ticked, else 3, then disposes the preview and closes the dialog shell.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SerialClickListener extends MouseAdapter {
	final FileConflictDialog owner;
	
	SerialClickListener(final FileConflictDialog dialog){
		this.owner = dialog;
	}
	
	@Override
	public void mouseUp(MouseEvent event) {
		if (FileConflictDialog.applyAllCheckbox.getSelection()) {
			FileConflictDialog.result = 31;
		} else {
			FileConflictDialog.result = 3;
		}
		this.owner.disposePreview();
		this.owner.dialogShell.close();
	}
}
