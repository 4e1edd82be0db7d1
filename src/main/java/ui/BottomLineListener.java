/*
 * Resize listener installed by PageTextView; it calls the view's rollDown when the bottom edge of
 * the client area falls on the last line.
 */
package ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// 尺寸改变时若最后一行可见则向下翻滚:
class BottomLineListener implements Listener {
	final PageTextView view;

	BottomLineListener(PageTextView view) {
		this.view = view;
	}

	@Override
	public void handleEvent(Event event) {
		Rectangle area = this.view.getClientArea();
		// This is the line at the bottom pixel row of the client area. Equal to count - 1 means
		// the last line shows, and count > 1 keeps empty or single-line text from triggering.
		int bottom = this.view.getLineIndex(area.height);
		int count = this.view.getLineCount();

		if ((count > 1) && (bottom == count - 1))
			this.view.rollDown();
	}
}
