/*
 * Runs each time the preview's context menu opens and enables items by position, so these indices
 * must follow the order in PageTextView.buildContextMenu: 0 line view, 1 highlight view, 2 open
 * text, 4 select all, 5 copy, 7 PDF page, 8 add to search, 9 new search, with 3 and 6 separators.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuShower implements Listener {
	final Menu menu;
	final PageTextView view;

	ContextMenuShower(PageTextView view, Menu menu) {
		this.view = view;
		this.menu = menu;
	}

	@Override
	public void handleEvent(Event event) {
		// Baseline: every item, separators included, is on only when the model has blocks; the
		// checks below then set single items regardless of that.
		for (int i = 0; i < this.menu.getItemCount(); i++) {
			MenuItem mitem = this.menu.getItem(i);
			mitem.setEnabled(this.view.model.getBlocks() != null);
		}

		if (this.view.getText().isEmpty())
			this.menu.getItem(4).setEnabled(false);
		else {
			this.menu.getItem(4).setEnabled(true);
		}

		if (this.view.getSelectionCount() == 0) {
			this.menu.getItem(5).setEnabled(false);
			this.menu.getItem(8).setEnabled(false);
			this.menu.getItem(9).setEnabled(false);
		} else {
			this.menu.getItem(5).setEnabled(true);
			this.menu.getItem(8).setEnabled(true);
			this.menu.getItem(9).setEnabled(true);
		}

		boolean enable = false;
		// The PDF page item needs both a view mode other than NoView and PDF preview enabled in
		// the callback.
		if ((this.view.model.getViewMode() != ViewType.NoView)
				&& (this.view.callback.isPdfPreview()))
			enable = true;
		this.menu.getItem(7).setEnabled(enable);
		System.out.println("ViewType.mode = "
				+ this.view.model.getViewMode().toString());
		// The item for the mode already shown is disabled; any mode other than LineView and
		// FullTextView disables the highlight view item.
		if (this.view.model.getViewMode() == ViewType.LineView)
			this.menu.getItem(0).setEnabled(false);
		else if (this.view.model.getViewMode() == ViewType.FullTextView)
			this.menu.getItem(2).setEnabled(false);
		else
			this.menu.getItem(1).setEnabled(false);
	}
}
