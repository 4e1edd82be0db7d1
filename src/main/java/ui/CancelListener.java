/*
 * Cancel button handler: marks the dialog as not accepted, then closes its shell, which ends the
 * event loop in show.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
	final SearchFilterDialog owner;
	
	CancelListener(SearchFilterDialog owner)			{
		super();
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		owner.accepted = false;
		owner.shell.close();
	}
}
