/*
 * Handles the file filter dialog's OK button: passes every item left in the list to the callback's
 * setItems, then closes.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyListener extends SelectionAdapter {
	final FileFilterDialog owner;
	ApplyListener(final FileFilterDialog dialog){
		this.owner = dialog;
	}
	public void widgetSelected(SelectionEvent event) {
		owner.callback.setItems(owner.list.getItems());
		owner.shell.close();
	}
}
