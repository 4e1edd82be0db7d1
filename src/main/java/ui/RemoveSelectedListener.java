/*
 * Removes the single item at the list's selection index, then disables Remove until
 * EnableRemoveListener sees another selection.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedListener extends SelectionAdapter {
	final FileFilterDialog owner;
	RemoveSelectedListener(final FileFilterDialog dialog){
		this.owner = dialog;
	}
	public void widgetSelected(SelectionEvent event) {
		int index = owner.list.getSelectionIndex();
		owner.list.remove(index);
		owner.removeButton.setEnabled(false);
	}

}
