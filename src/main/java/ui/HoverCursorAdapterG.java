package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

/**
 * 在鼠标悬停时替换删除按钮的光标样式。
 */
class HoverCursorAdapterG extends MouseTrackAdapter {
	final Cursor cursor;
	final CompositeSearchText owner;

	HoverCursorAdapterG(CompositeSearchText param, Cursor param2) {
		owner = param;
		cursor = param2;
	}

	public void mouseEnter(MouseEvent ev) {
		owner.deleteLabel.setCursor(cursor);
	}
}
