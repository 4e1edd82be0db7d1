/*
 * Trial button handler: sets the license dialog's result to accepted and closes its shell, ending
 * show's event loop.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TrialButtonListener extends SelectionAdapter {
	final LicenseDialog dialog;
	
	TrialButtonListener(LicenseDialog dialog) { 
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void widgetSelected(SelectionEvent arg0) {
		dialog.registered = true;
		dialog.shell.close();
	}
}
