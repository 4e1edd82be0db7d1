package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

/**
 * 接近搜索按钮时替换光标样式，提示该控件可点击。
 */
class HoverCursorAdapterH extends MouseTrackAdapter {
	final Cursor cursor;
	final CompositeSearchText owner;

	HoverCursorAdapterH(CompositeSearchText param, Cursor param2) {
		owner = param;
		cursor = param2;
	}

	public void mouseEnter(MouseEvent ev) {
		owner.searchLabel.setCursor(cursor);
	}
}
