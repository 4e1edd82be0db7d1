package ui;

class ShowPageSkipRunnable implements Runnable {
	final int line;
	final PageTextView view;

	ShowPageSkipRunnable(PageTextView view, int line) {
		this.view = view;
		this.line = line;
	}

	@Override
	public void run() {
		this.view.showPageAtLine(this.line);
	}
}
