/*
 * On mouse-up, stores 21 in FileConflictDialog's static result if its static apply-all checkbox is
 * ticked, else 2, then disposes the preview and closes the dialog shell.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SkipClickListener extends MouseAdapter {
	final FileConflictDialog owner;
	
	SkipClickListener(final FileConflictDialog dialog){
		this.owner = dialog;
	}
	
	@Override
	public void mouseUp(MouseEvent event) {
		if (FileConflictDialog.applyAllCheckbox.getSelection()) {
			FileConflictDialog.result = 21;
		} else {
			FileConflictDialog.result = 2;
			
		}
		this.owner.disposePreview();
		this.owner.dialogShell.close();
	}
}
