/*
 * Selects all preview text on Ctrl+A; the mask must be exactly Ctrl, so Ctrl+Shift+A is ignored.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SelectAllKeyListener extends KeyAdapter 
{
	public void keyPressed(KeyEvent e) 
	{
		if (e.stateMask == SWT.CTRL && e.keyCode == 'a') {
			MainUI.previewPanel.selectAll();
		}
	}
}
