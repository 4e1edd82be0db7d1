package ui;

/**
 * Task to update status label in UI thread.
 */
class StatusTextUpdater implements Runnable {
	/** The text to set. */
	final String text;
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new StatusTextUpdater instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 * @param text
	 *            the text to set in the status label
	 */
	StatusTextUpdater(final MainUI mainUI, final String text) {
		this.mainUI = mainUI;
		this.text = text;
	}

	@Override
	public void run() {
		// Skips the update when the label is disposed, which can happen once its window has
		// closed.
		if (!MainUI.statusLabel.isDisposed()) {
			MainUI.statusLabel.setText(text);
		}
	}
}
