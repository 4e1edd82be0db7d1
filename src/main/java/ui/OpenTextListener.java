/*
 * Handler for menu item 2: opens the full text view around selectedLine with the model's search
 * pattern; showFullTextViewAt reads the view's own highlight field.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenTextListener extends SelectionAdapter {
	final PageTextView view;

	OpenTextListener(PageTextView view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		this.view.showFullTextViewAt(this.view.highlight,
				this.view.model.getSearchPattern(), this.view.selectedLine);
	}
}
