/*
 * OK handler for FilterDialog: copies widget states into the settings, marks the dialog accepted
 * and closes it, so show() returns true.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkFilterListener extends SelectionAdapter {
	final FilterDialog owner;

	OkFilterListener(final FilterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.transfer(false);
		this.owner.accepted = true;
		this.owner.shell.close();
	}
}
