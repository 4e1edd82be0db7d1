/*
 * Disposes the static colors of FileTable when the widget it is attached to is disposed. Because
 * the colors are static, all FileTable instances share them; the isDisposed checks keep a second
 * call, from another table or listener, from disposing a color twice.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeAllListener implements DisposeListener {
	final FileTable table;

	DisposeAllListener(FileTable table) {
		this.table = table;
	}

	public void widgetDisposed(DisposeEvent e) {
		if (!FileTable.colorRed.isDisposed())
			FileTable.colorRed.dispose();
		if (!FileTable.colorBlue.isDisposed())
			FileTable.colorBlue.dispose();
		if (!FileTable.colorGreen.isDisposed())
			FileTable.colorGreen.dispose();
		if (!FileTable.colorCyan.isDisposed())
			FileTable.colorCyan.dispose();
		if (!FileTable.colorNavy.isDisposed())
			FileTable.colorNavy.dispose();
		if (!FileTable.colorOrange.isDisposed())
			FileTable.colorOrange.dispose();
		if (!FileTable.colorTeal.isDisposed())
			FileTable.colorTeal.dispose();
	}
}
