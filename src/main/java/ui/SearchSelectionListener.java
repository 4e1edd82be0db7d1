/*
 * Handles the search button of the recent-file dialog. With no usable selection it shows a
 * translated information box and leaves the dialog open so a row can still be chosen. Otherwise it
 * copies the first selected row into the dialog's result, as the Enter and double-click handlers
 * do, and closes the dialog so show() returns that entry.
 */
package ui;

import app.text.RecentFileEntry;
import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

class SearchSelectionListener extends SelectionAdapter
{
	final RecentFileDialog dialog;

	SearchSelectionListener(RecentFileDialog dialog)
	{
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Each check guards the next one, so a missing, empty, null or blank-first-column
		// selection counts as no selection.
		boolean nullItem = false;
		TableItem[] items = this.dialog.table.getSelection();
		if (items == null)
		{
			nullItem = true;
		}
		else if (items.length == 0)
		{
			nullItem = true;
		}
		else if (items[0] == null)
		{
			nullItem = true;
		}
		else if (items[0].getText().isEmpty())
		{
			nullItem = true;
		}
		if (nullItem == true)
		{
			// The message box is parented to the dialog shell, so it stays in front of the dialog
			// until dismissed.
			MessageBox mb = new MessageBox(this.dialog.shell, SWT.ICON_INFORMATION
					| SWT.OK);
			mb.setText(Translator.getInstance().translate(
					"ErrorInfo"));
			mb.setMessage(Translator.getInstance()
					.translate("MustSelectFile"));
			mb.open();
		}
		else
		{
			this.dialog.result = new RecentFileEntry();
			// Columns 1, 3, 4 and 5 hold the path, search key, index name and search-type label.
			// The time is the raw string kept in item data.
			this.dialog.result.path = items[0].getText(1);
			this.dialog.result.time = ((String) items[0].getData());
			this.dialog.result.searchKey = items[0].getText(3);
			this.dialog.result.indexName = items[0].getText(4);
			this.dialog.result.searchType = items[0].getText(5);
			this.dialog.shell.close();
		}
	}
}
