/*
 * Advances the preview panel to its next match each time the control is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextMatchListener extends SelectionAdapter 
{
	public void widgetSelected(SelectionEvent e) 
	{
		MainUI.previewPanel.nextMatch();
	}
}
