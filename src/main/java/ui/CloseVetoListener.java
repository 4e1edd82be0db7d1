package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//This class vetoes closing the dialog with Escape
class CloseVetoListener implements Listener {
	final LicenseDialog dialog;
	
	CloseVetoListener(LicenseDialog dialog) { 
		this.dialog = dialog;
	}
	@Override
	public void handleEvent(Event e) {
		// Only Escape traversal is cancelled. Tab and other traversals still pass through.
		if (e.detail == SWT.TRAVERSE_ESCAPE) {
			e.doit = false; 
		}
	}
}
