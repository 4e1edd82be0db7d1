/*
 * Handler for menu item 0: starts the line view for selectedLine, the file line recorded on
 * right-click, with the model's search pattern.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LineDisplayListener extends SelectionAdapter {
	final PageTextView view;

	LineDisplayListener(PageTextView view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		this.view.showLineViewAt(this.view.model.getSearchPattern(),
				this.view.selectedLine);
	}
}
