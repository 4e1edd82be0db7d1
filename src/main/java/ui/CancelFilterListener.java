/*
 * Cancel handler for FilterDialog: clears accepted so show() returns false, then closes without
 * copying widgets back.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelFilterListener extends SelectionAdapter {

	final FilterDialog owner;

	CancelFilterListener(final FilterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.accepted = false;
		this.owner.shell.close();
	}
}
