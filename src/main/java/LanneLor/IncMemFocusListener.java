/*
 * Switches the shell's input method to alphanumeric mode whenever a memory text field gains focus.
 */
package LanneLor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class IncMemFocusListener extends FocusAdapter {
	public void focusGained(FocusEvent arg0) {
		MemAdmin.shell.setImeInputMode(SWT.ALPHA);
	}
}
