/*
 * When the pointer enters the panel's search label, the label gets the given cursor. Only
 * mouseEnter is overridden, and the caller still owns the cursor.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

/**
 * 接近搜索按钮时替换光标样式，提示该控件可点击。
 */
class SearchHoverCursorAdapter extends MouseTrackAdapter {
	final Cursor cursor;
	final CompositeSearchText owner;

	SearchHoverCursorAdapter(CompositeSearchText panel, Cursor handCursor) {
		owner = panel;
		cursor = handCursor;
	}

	public void mouseEnter(MouseEvent ev) {
		owner.searchLabel.setCursor(cursor);
	}
}
