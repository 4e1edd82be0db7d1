/*
 * Closes the file filter dialog without calling setItems, so list edits made there are dropped.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseListener extends SelectionAdapter {
	final FileFilterDialog owner;
	CloseListener(final FileFilterDialog dialog){
		this.owner = dialog;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.shell.close();
	}
}
