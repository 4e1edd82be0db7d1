/*
 * No button handler of ConfirmIndexDialog: it stores 3 in result and closes the shell, which ends
 * showConfirm's wait.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmNoListener extends SelectionAdapter {
	final ConfirmIndexDialog owner;

	ConfirmNoListener(ConfirmIndexDialog param) {
		owner = param;
	}

	public void widgetSelected(SelectionEvent ev) {
		owner.result = 3;
		owner.confirmShell.close();
	}
}
