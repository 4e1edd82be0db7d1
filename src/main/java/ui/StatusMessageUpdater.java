package ui;

/**
 * Task to update status with a formatted message.
 */
class StatusMessageUpdater implements Runnable {
	/** The text shown before the message. */
	final String prefix;
	/** The message key. */
	final String key;
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new StatusMessageUpdater instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 * @param text
	 *            the text to show before the message
	 * @param key
	 *            the message key
	 */
	StatusMessageUpdater(final MainUI mainUI, final String text, final String key) {
		this.mainUI = mainUI;
		this.prefix = text;
		this.key = key;
	}

	@Override
	public void run() {
		// Skips the update when the label is disposed, which can happen once its window has
		// closed.
		if (!MainUI.statusLabel.isDisposed()) {
			// The prefix is shown as given, while the key is translated and wrapped by the
			// translated colon and "ing" strings.
			MainUI.statusLabel.setText(
					(prefix + MainUI.translate("colon") + MainUI.translate(key) + MainUI.translate("ing")));
		}
	}
}
