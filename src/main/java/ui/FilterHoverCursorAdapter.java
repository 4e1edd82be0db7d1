/*
 * When the pointer enters the panel's filter label, the label gets the given cursor. The cursor
 * belongs to the caller, and the label keeps it after the pointer leaves.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

/**
 * 在鼠标悬停时替换筛选按钮光标样式，便于用户识别可点击区域。
 */
class FilterHoverCursorAdapter extends MouseTrackAdapter {
	final Cursor cursor;
	final CompositeSearchText owner;

	FilterHoverCursorAdapter(CompositeSearchText panel, Cursor handCursor) {
		owner = panel;
		cursor = handCursor;
	}

	public void mouseEnter(MouseEvent ev) {
		owner.filterLabel.setCursor(cursor);
	}
}
