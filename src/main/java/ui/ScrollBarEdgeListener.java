package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

	// listen on key-up and scrollbar selection events:
class ScrollBarEdgeListener implements Listener {
	final PageTextView view;

	ScrollBarEdgeListener(PageTextView view) {
		this.view = view;
	}

	@Override
	public void handleEvent(Event event) {
		// Uses the static bar set by the most recent PageTextView constructor. At the end, thumb
		// plus selection equals the maximum, e.g. 20 + 80 = 100; at the start the selection is 0.
		// When all content fits, both hold and rollDown runs before rollUp.
		if ((RollingTextView.scrollBar != null) && (!RollingTextView.scrollBar.isDisposed())) {
			if (RollingTextView.scrollBar.getThumb() + RollingTextView.scrollBar.getSelection() == RollingTextView.scrollBar.getMaximum()) {
				this.view.rollDown();
			}
			if (RollingTextView.scrollBar.getSelection() == 0)
				this.view.rollUp();
		}
	}
}
