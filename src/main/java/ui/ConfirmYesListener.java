/*
 * Yes button handler of ConfirmIndexDialog: it stores 2 when the check box is ticked and 1
 * otherwise, then closes the shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmYesListener extends SelectionAdapter {
	final ConfirmIndexDialog owner;

	ConfirmYesListener(ConfirmIndexDialog param) {
		owner = param;
	}

	public void widgetSelected(SelectionEvent ev) {
		if (owner.checkBox.getSelection())
			owner.result = 2;
		else
			owner.result = 1;
		owner.confirmShell.close();
	}
}
