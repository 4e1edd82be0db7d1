/*
 * Empties the file filter dialog's list; the callback sees this only if OK is pressed afterwards.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearAllListener extends SelectionAdapter {
	final FileFilterDialog owner;
	ClearAllListener(final FileFilterDialog dialog){
		this.owner = dialog;
	}
	public void widgetSelected(SelectionEvent event) {
		owner.removeAll();

	}
}
