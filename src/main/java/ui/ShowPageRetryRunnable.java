package ui;

class ShowPageRetryRunnable implements Runnable {
	final int line;
	final PageTextView view;

	ShowPageRetryRunnable(PageTextView view, int line) {
		this.view = view;
		this.line = line;
	}

	@Override
	public void run() {
		this.view.showPageAtLine(this.line);
	}
}
