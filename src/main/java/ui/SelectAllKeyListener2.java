package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SelectAllKeyListener2 extends KeyAdapter {
	final FileTable table;

	SelectAllKeyListener2(FileTable table) {
		this.table = table;
	}

	public void keyPressed(KeyEvent e) {
		if (e.stateMask == SWT.CTRL) {
			if (e.keyCode == 97) {
				table.selectAll();
				table.mainUI.onAllSelected();
			}
		}
	}
}
