/*
 * Handles a click on a history row's remove link. The link's data is its row index, which is used
 * to drop that row's text from the history, dispose the link and grey the row with a translated
 * notice.
 */
package ui;

import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;

class HistoryRemoveListener extends SelectionAdapter {
	final SearchHistoryText owner;
	final Display display;
	HistoryRemoveListener(final SearchHistoryText owner,Display display){
		this.owner=owner;
		this.display=display;
	}
	public void widgetSelected(SelectionEvent e) {
		// get the link and index
			Link link = (Link) e.getSource();
			// The row stays in the table, so the indices stored in the other links still match
			// their rows.
			int index = ((Integer) link.getData()).intValue();

			/*
			 * show result item is not the same with the item in
			 * historyList
			 */
			owner.removeHistory(owner.resultTable.getItem(index).getText());

			TableEditor t = (TableEditor) owner.resultTable.getItem(index)
					.getData("remove");
			t.getEditor().dispose();

			owner.resultTable.getItem(index).setText(Translator
					.getInstance().translate("ItemDeleted"));
			owner.resultTable.getItem(index).setForeground(
					display.getSystemColor(SWT.COLOR_GRAY));

	}
}
