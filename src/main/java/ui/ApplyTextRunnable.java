/*
 * Applies text and styles built off the UI thread to a PageTextView; PageTextView.setTextAsync
 * queues it with Display.asyncExec, so it runs on the UI thread.
 */
package ui;

import org.eclipse.swt.custom.StyleRange;

class ApplyTextRunnable implements Runnable {
	final PageTextView view;
	final StringBuffer text;
	final StyleRange[] styles;
	final int highlightLine;
	final PageTextView owner;

	ApplyTextRunnable(PageTextView owner, PageTextView view,
			StringBuffer text, StyleRange[] styles, int highlightLine) {

		this.owner = owner;
		this.view = view;
		this.text = text;
		this.styles = styles;
		this.highlightLine = highlightLine;
	}

	@Override
	public void run() {
		view.setText(this.text.toString());
		// The text is always replaced, but styles, the line mark and the redraw happen only when
		// at least one style range exists.
		if ((this.styles != null) && (this.styles.length != 0)) {
			view.setStyleRanges(this.styles);
			// -1 means no line to mark; onLineChanged with "" inserts nothing, underlines the row
			// and scrolls it to the top.
			if (this.highlightLine >= 0) {
				view.onLineChanged(view, this.highlightLine, "", true);
			}
			view.redraw();
		}
	}
}
