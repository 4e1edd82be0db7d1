/*
 * Handles the Enter key in the recent-file table with the same effect as a double click. The first
 * selected row becomes the dialog's result and the dialog closes. Other keys, or no usable
 * selection, do nothing.
 */
package ui;

import app.text.RecentFileEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * EnterKey押下時イベントリスナ
 */
class EnterKeyListener extends KeyAdapter
{
	final RecentFileDialog dialog;

	EnterKeyListener(RecentFileDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * EnterKey押下時イベント処理
	 */
	public void keyPressed(KeyEvent e)
	{
		// Both the main Return key and the keypad Enter key are accepted.
		if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR))
		{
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
			if (nullItem == false)
			{
				// Builds the entry from the row. The time is the raw string that fillTable stored
				// as item data, not the text shown in column 2.
				this.dialog.result = new RecentFileEntry();
				this.dialog.result.path = items[0].getText(1);
				this.dialog.result.time = ((String) items[0].getData());
				this.dialog.result.searchKey = items[0].getText(3);
				this.dialog.result.indexName = items[0].getText(4);
				this.dialog.result.searchType = items[0].getText(5);
				this.dialog.shell.close();
			}
		}
	}
}
