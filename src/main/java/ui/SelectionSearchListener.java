package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionSearchListener extends SelectionAdapter {
	final PageTextView view;

	SelectionSearchListener(PageTextView pagetextview) {
		this.view = pagetextview;
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		view.callback.addToSearch(view.getSelectionText());
	}
}
