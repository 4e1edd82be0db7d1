/*
 * Reloads the page at a given line on the UI thread; PageTextView queues it with the model's
 * selected index when building text returns null.
 */
package ui;

class ShowPageRunnable implements Runnable {
	final int line;
	final PageTextView view;

	ShowPageRunnable(PageTextView view, int line) {
		this.view = view;
		this.line = line;
	}

	@Override
	public void run() {
		this.view.showPageAtLine(this.line);
	}
}
