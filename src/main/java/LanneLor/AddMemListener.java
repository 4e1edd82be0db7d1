package LanneLor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Selecting this radio button clears skipFileSelected and keepCountdown and unlocks the inputs
 * again.
 */
class AddMemListener extends SelectionAdapter {
	public void widgetSelected(SelectionEvent e) {
		// a radio button is also notified when it loses the selection
		if (((Button) e.widget).getSelection()) {
			MemAdmin.skipFileSelected = false;
			MemAdmin.keepCountdown = false;
			MemAdmin.setInputsLocked(false);
		}
	}
}
