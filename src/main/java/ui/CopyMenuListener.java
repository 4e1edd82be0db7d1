/*
 * Handler for the Copy item (index 5); StyledText.copy puts the current selection on the
 * clipboard.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyMenuListener extends SelectionAdapter {
	final PageTextView view;

	CopyMenuListener(PageTextView view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		this.view.copy();
	}
}
