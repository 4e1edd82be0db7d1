package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener2 extends SelectionAdapter {
	final CountdownDialog dialog;
	CancelListener2(CountdownDialog dialog) { 
		this.dialog = dialog;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.dialogShell.close();
	}
}
