package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener extends SelectionAdapter
{
	public void widgetSelected(SelectionEvent e)
	{
		
		if(MainUI.resultPager.getResultTable().getTable().isDisposed())
		{
			return;
		}
		TableItem[] selected = MainUI.resultPager.getResultTable().getSelectedItems();
		if (selected == null || selected.length == 0) {
			return;
		}

		if ((selected[0] != null) && !selected[0].getText().isEmpty()) {
			if (MainUI.contentSearch) {
				SearchHelper.logDebug("mouse selected");
				if(MainUI.previewPanel.getCurrentDocument().getViewType()==ViewType.LineView)
				{
					MainUI.instance.showLines(selected[0].getText(0),selected[0].getText(2));
				}
				else if(MainUI.previewPanel.getCurrentDocument().getViewType()==ViewType.FullTextView)
				{
					MainUI.instance.showFullText(selected[0].getText(0),selected[0].getText(2));
				}
				else if(MainUI.previewPanel.getCurrentDocument().getViewType()==ViewType.PreviewView)
				{
					MainUI.instance.showPreview(selected[0].getText(0));
				}
				else
				{
					MainUI.instance.showSummary(selected[0].getText(0),selected[0].getText(2));
				}
			} else {
				MainUI.instance.showFullText(selected[0].getText(0),selected[0].getText(2));
			}

			int count =MainUI.resultPager.getResultTable().getSelectedItems().length;
			if (!MainUI.statusLabel.isDisposed())
			{
				MainUI.statusLabel.setText(String.valueOf(count) + MainUI.getString("fileselected"));
			}
		}
	}
}
