/*
 * Handler for the Select All item (index 4) that selects the whole text of the view.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllMenuListener extends SelectionAdapter {
	final PageTextView view;

	SelectAllMenuListener(PageTextView view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		this.view.selectAll();
	}
}
