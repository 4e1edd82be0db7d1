package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

class CloseDialogListener2 extends SelectionAdapter {
	final Image image;
	final LinkDialog dialog;

	CloseDialogListener2(LinkDialog linkdialog, Image image) {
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
