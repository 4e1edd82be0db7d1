/*
 * Runnable that shows the given text in an information message box on the given parent shell; as
 * an SWT widget it must run on the UI thread.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

class InfoMessageTask implements Runnable {
	final Shell parent;
	final String message;
	InfoMessageTask(Shell parent, String message) {
		this.parent = parent;
		this.message = message;
	}
	public void run() {
		MessageBox mb = new MessageBox(parent, SWT.ICON_INFORMATION | SWT.OK | SWT.NO);
		mb.setMessage(message);
		mb.open();
	}
}
