/*
 * Selection handler that starts a new search through the view callback, passing the view's
 * currently selected text.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewSearchListener extends SelectionAdapter {
	final PageTextView view;

	NewSearchListener(PageTextView pagetextview) {
		this.view = pagetextview;
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		view.callback.newSearch(view.getSelectionText());
	}
}
