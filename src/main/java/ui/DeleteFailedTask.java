/*
 * Runnable that shows the translated delete-failure text in an information message box on a new
 * shell; as an SWT widget it must run on the UI thread.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import app.lang.Translator;

class DeleteFailedTask implements Runnable {
	public void run() {
		Shell shell = new Shell(Display.getDefault());
		MessageBox mb = new MessageBox(shell, SWT.ICON_INFORMATION |  SWT.OK);
		mb.setMessage(Translator.getInstance().translate("deletefailed"));
		mb.open();
	}
}
