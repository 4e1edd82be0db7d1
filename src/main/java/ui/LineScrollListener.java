/*
 * Wheel handler for PageTextView that scrolls three lines per notch and, for a truncated model,
 * turns a wheel past either end into rollDown or rollUp of the view.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

class LineScrollListener implements MouseWheelListener {
	final PageTextView view;

	LineScrollListener(PageTextView view) {
		this.view = view;
	}

	public void mouseScrolled(MouseEvent event) {
		if (this.view.getLineCount() > 0) {
			int index = this.view.getTopIndex();
			// A count of -1 gives +3, moving the top line three lines down; a count of 2 gives -6.
			int increment = -event.count * 3;
			int newIndex = index + increment;
			if (this.view.model.isTruncated()) {
				Rectangle area = this.view.getClientArea();
				int bottom = this.view.getLineIndex(area.height);
				boolean atBottom = bottom >= this.view.getLineCount() - 1;
				boolean pageDown = increment > 0;
				boolean atFirst = index <= 0;
				boolean pageUp = increment < 0;
				// Rolling happens only when the last line shows, the wheel moves down and the
				// model reports a next page; the top case mirrors it.
				if ((atBottom) && (pageDown) && (this.view.model.hasNextPage())) {
					this.view.rollDown();
					return;
				}
				if ((atFirst) && (pageUp) && (this.view.model.hasPreviousPage())) {
					this.view.rollUp();
					return;
				}
			}
			// Clamped to 0..lineCount-1, e.g. top 1 with increment -3 gives -2, which becomes 0;
			// an unchanged index skips both the scroll and the bar hiding.
			int newTop = Math.max(0, Math.min(newIndex, this.view.getLineCount() - 1));
			if (newTop != index) {
				this.view.setTopIndex(newTop);
				// Queued after the scroll; it hides any scroll bar still visible.
				Display.getDefault().asyncExec(new ScrollBarHider(this));
			}
		}
	}
}
