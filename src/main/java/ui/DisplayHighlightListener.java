/*
 * Handler for menu item 1: reloads the highlight view around selectedLine, the file line recorded
 * by RightClickListener, using the model's current search pattern.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisplayHighlightListener extends SelectionAdapter {
	final PageTextView view;

	DisplayHighlightListener(PageTextView view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		this.view.showTextRangeViewAt(this.view.model.getSearchPattern(),
				this.view.selectedLine);
	}
}
