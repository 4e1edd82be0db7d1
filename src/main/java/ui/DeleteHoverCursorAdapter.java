/*
 * When the pointer enters the panel's delete label, the label gets the given cursor. Only
 * mouseEnter is overridden, and the cursor stays owned by the caller.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

/**
 * 在鼠标悬停时替换删除按钮的光标样式。
 */
class DeleteHoverCursorAdapter extends MouseTrackAdapter {
	final Cursor cursor;
	final CompositeSearchText owner;

	DeleteHoverCursorAdapter(CompositeSearchText panel, Cursor handCursor) {
		owner = panel;
		cursor = handCursor;
	}

	public void mouseEnter(MouseEvent ev) {
		owner.deleteLabel.setCursor(cursor);
	}
}
