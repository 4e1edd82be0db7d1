package ui;

/**
 * Task to update status during file counting operation.
 */
class CountingStatusTask implements Runnable {
	/** Whether counting is being paused. */
	final boolean pausing;
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new CountingStatusTask instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 * @param pausing
	 *            true if counting is being paused, false otherwise
	 */
	CountingStatusTask(final MainUI mainUI, final boolean pausing) {
		this.mainUI = mainUI;
		this.pausing = pausing;
	}

	@Override
	public void run() {
		// pausing only picks the message key; both branches update the label and the tray alike.
		if (pausing) {
			// The label can be disposed before this task runs; the tray message is shown either
			// way.
			if (!MainUI.statusLabel.isDisposed()) {
				MainUI.statusLabel.setText(MainUI.translate("WillPause"));
			}
			TrayManager.showMessage(MainUI.translate("WillPause"), false);
		} else {
			if (!MainUI.statusLabel.isDisposed()) {
				MainUI.statusLabel.setText(MainUI.translate("BeginCountingFile"));
			}
			TrayManager.showMessage(MainUI.translate("BeginCountingFile"), false);
		}

	}
}
