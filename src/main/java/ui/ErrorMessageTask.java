/*
 * Shows a caught exception's message in an information message box on a new shell;
 * FileDeleteThread runs it through Display.syncExec so it appears on the UI thread.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

class ErrorMessageTask implements Runnable {
	final Exception error;
	ErrorMessageTask(Exception error) {
		this.error = error;
	}
	public void run() {			
		Shell shell = new Shell(Display.getDefault());
		MessageBox mb = new MessageBox(shell, SWT.ICON_INFORMATION |  SWT.OK);
		mb.setMessage(error.getMessage());
		mb.open();		
	}
}
