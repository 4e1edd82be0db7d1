/*
 * Button handler for the link dialog: it disposes the dialog's icon image, if that is not already
 * disposed, and then closes the dialog shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

class CloseLinkDialogListener extends SelectionAdapter {
	final Image image;
	final LinkDialog dialog;

	CloseLinkDialogListener(LinkDialog linkdialog, Image image) {
		this.dialog = linkdialog;
		this.image = image;
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		if (!image.isDisposed()) {
			image.dispose();
		}
		dialog.shell.close();
	}
}
