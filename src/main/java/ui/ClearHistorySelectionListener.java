/*
 * Empties the recent-file dialog when its clear-history button is pressed, removing the table rows
 * and the shared history list, then saves the now-empty history.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 履歴クリアボタン押下時イベントリスナ
 */
class ClearHistorySelectionListener extends SelectionAdapter
{
	final RecentFileDialog dialog;

	ClearHistorySelectionListener(RecentFileDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * 履歴クリアボタン押下時イベント処理
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// Resetting the result means the dialog reports no selection unless a row is picked again.
		this.dialog.result = null;
		this.dialog.table.removeAll();
		this.dialog.history.clear();
		this.dialog.history.save();
	}
}
