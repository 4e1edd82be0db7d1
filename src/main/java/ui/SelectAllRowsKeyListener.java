/*
 * Selects every table row and notifies the main UI when the key with code 97 is pressed with Ctrl
 * as the only modifier.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SelectAllRowsKeyListener extends KeyAdapter {
	final FileTable table;

	SelectAllRowsKeyListener(FileTable table) {
		this.table = table;
	}

	public void keyPressed(KeyEvent e) {
		// Exact comparison, so Ctrl combined with Shift or Alt does not match.
		if (e.stateMask == SWT.CTRL) {
			if (e.keyCode == 97) {
				table.selectAll();
				table.mainUI.onAllSelected();
			}
		}
	}
}
