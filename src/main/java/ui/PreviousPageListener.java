package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener extends SelectionAdapter
{
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.previewPanel.previousMatch();
	}
}
