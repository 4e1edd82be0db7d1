/*
 * Shows the first selected result row in the preview in the form matching the current view mode,
 * then reports how many rows are selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener extends SelectionAdapter
{
	public void widgetSelected(SelectionEvent e)
	{
		
		if(MainUI.resultPager.getTablePanel().getTable().isDisposed())
		{
			return;
		}
		TableItem[] selected = MainUI.resultPager.getTablePanel().getSelectedItems();
		if (selected == null || selected.length == 0) {
			return;
		}

		// A row with empty first-column text is ignored, like a missing one.
		if ((selected[0] != null) && !selected[0].getText().isEmpty()) {
			if (MainUI.contentSearch) {
				SearchHelper.logDebug("mouse selected");
				if(MainUI.previewPanel.getModel().getViewMode()==ViewType.LineView)
				{
					// Columns 0 and 2 of the row are passed on; the preview view below needs only
					// column 0, and any other mode falls back to the summary.
					MainUI.instance.showLines(selected[0].getText(0),selected[0].getText(2));
				}
				else if(MainUI.previewPanel.getModel().getViewMode()==ViewType.FullTextView)
				{
					MainUI.instance.showFullText(selected[0].getText(0),selected[0].getText(2));
				}
				else if(MainUI.previewPanel.getModel().getViewMode()==ViewType.PreviewView)
				{
					MainUI.instance.showPreview(selected[0].getText(0));
				}
				else
				{
					MainUI.instance.showSummary(selected[0].getText(0),selected[0].getText(2));
				}
			} else {
				// Without content search the full text is shown whatever the view mode.
				MainUI.instance.showFullText(selected[0].getText(0),selected[0].getText(2));
			}

			// The selection is queried again, e.g. three rows give "3" followed by the localized
			// selected text.
			int count =MainUI.resultPager.getTablePanel().getSelectedItems().length;
			if (!MainUI.statusLabel.isDisposed())
			{
				MainUI.statusLabel.setText(String.valueOf(count) + MainUI.getString("fileselected"));
			}
		}
	}
}
