/*
 * When the size spinner changes, re-applies the font-name box text at the new size to the preview.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FontSizeListener extends SelectionAdapter 
{
	public void widgetSelected(SelectionEvent e) 
	{
		MainUI.previewPanel.applyFont(MainUI.fontCombo.getText(), MainUI.fontSizeSpinner
				.getSelection());
	}
}
