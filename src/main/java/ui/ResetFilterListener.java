/*
 * Reset handler for FilterDialog: runs reset() on the settings and widgets, then reapplies the
 * hint; nothing is saved until OK.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetFilterListener extends SelectionAdapter {

	final FilterDialog owner;

	ResetFilterListener(final FilterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.reset();
		this.owner.setHint();
	}
}
