/*
 * Enables the Remove button on any list selection; it starts disabled and is disabled again after
 * each removal.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableRemoveListener extends SelectionAdapter {
	final FileFilterDialog owner;
	
	EnableRemoveListener(final FileFilterDialog dialog){
		this.owner = dialog;
	}
	public void widgetSelected(SelectionEvent event) {
		owner.removeButton.setEnabled(true);
	}

}
