/*
 * Closes the shared dialog shell when the attached button is selected.
 */
package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
	public void widgetSelected(SelectionEvent e) {
		MemAdmin.shell.close();
	}
}
