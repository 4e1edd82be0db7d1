/*
 * Handles the OK button of the recent-file dialog by closing it with no selection, so show()
 * returns null.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * OKボタン押下時イベントリスナ
 * 
 */
class CloseSelectionListener extends SelectionAdapter
{

	final RecentFileDialog dialog;

	CloseSelectionListener(RecentFileDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * OKボタン押下時イベント処理
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// Cleared before closing, because show() returns whatever result holds once the shell is
		// disposed.
		this.dialog.result = null;
		this.dialog.shell.close();
	}
}
