/*
 * Closes the register dialog's shell without touching registered, so RegisterDialog.open returns
 * false unless an earlier OK already succeeded.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RegisterCancelListener extends SelectionAdapter {

	final RegisterDialog dialog;

	RegisterCancelListener(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent evt) {
		dialog.shell.close();
	}
}
