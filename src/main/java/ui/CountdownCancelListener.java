/*
 * Closes the countdown dialog's shell when Cancel is selected, which ends its event loop and
 * leaves timedOut false.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CountdownCancelListener extends SelectionAdapter {
	final CountdownDialog dialog;
	CountdownCancelListener(CountdownDialog dialog) { 
		this.dialog = dialog;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.dialogShell.close();
	}
}
