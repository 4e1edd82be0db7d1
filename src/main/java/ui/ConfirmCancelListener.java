/*
 * Cancel button handler of ConfirmIndexDialog: it stores -1 in result and closes the shell, which
 * ends the wait in showConfirm.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmCancelListener extends SelectionAdapter {
	final ConfirmIndexDialog owner;

	ConfirmCancelListener(ConfirmIndexDialog param) {
		owner = param;
	}

	public void widgetSelected(SelectionEvent ev) {
		owner.result = -1;
		owner.confirmShell.close();
	}
}
