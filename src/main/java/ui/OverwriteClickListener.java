/*
 * On mouse-up, stores 11 in FileConflictDialog's static result if its static apply-all checkbox is
 * ticked, else 1, then disposes the preview and closes the dialog shell.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OverwriteClickListener extends MouseAdapter {
	
	final FileConflictDialog owner;
	
	OverwriteClickListener(final FileConflictDialog dialog){
		this.owner = dialog;
	}
	
	@Override
	public void mouseUp(MouseEvent event) {
		if (FileConflictDialog.applyAllCheckbox.getSelection()) {
			FileConflictDialog.result = 11;
		}else {
			FileConflictDialog.result = 1;
		}
		this.owner.disposePreview();
		this.owner.dialogShell.close();
	}
}
