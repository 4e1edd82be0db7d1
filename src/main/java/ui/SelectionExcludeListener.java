package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionExcludeListener extends SelectionAdapter {
	final PageTextView view;

	SelectionExcludeListener(PageTextView pagetextview) {
		this.view = pagetextview;
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		view.callback.newSearch(view.getSelectionText());
	}
}
