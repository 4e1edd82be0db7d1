/*
 * Selection handler that passes the view's currently selected text to the view callback's
 * addToSearch method.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddToSearchListener extends SelectionAdapter {
	final PageTextView view;

	AddToSearchListener(PageTextView pagetextview) {
		this.view = pagetextview;
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		view.callback.addToSearch(view.getSelectionText());
	}
}
