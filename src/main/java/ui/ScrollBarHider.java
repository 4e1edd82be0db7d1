/*
 * Hides any visible scroll bar of the LineScrollListener's view; it is queued with asyncExec after
 * a wheel scroll, so it first checks that the view has not been disposed meanwhile.
 */
package ui;

class ScrollBarHider implements Runnable {
	final LineScrollListener scroller;

	ScrollBarHider(LineScrollListener scroller) {
		this.scroller = scroller;
	}

	@Override
	public void run() {
		if (!this.scroller.view.isDisposed()) {
			if ((this.scroller.view.getVerticalBar() != null) && (this.scroller.view.getVerticalBar().getVisible())) {
				this.scroller.view.getVerticalBar().setVisible(false);
			}
			if ((this.scroller.view.getHorizontalBar() != null) && (this.scroller.view.getHorizontalBar().getVisible())) {
				this.scroller.view.getHorizontalBar().setVisible(false);
			}
		}
	}
}
