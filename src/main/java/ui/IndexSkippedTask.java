package ui;

/**
 * Task to update status when a file is skipped during indexing.
 */
class IndexSkippedTask implements Runnable {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new IndexSkippedTask instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	IndexSkippedTask(final MainUI mainUI) {
		this.mainUI = mainUI;
	}

	@Override
	public void run() {
		if (!MainUI.statusLabel.isDisposed()) {
			// The translated suffix is appended directly to the file name, with no separator added
			// here.
			MainUI.statusLabel.setText(mainUI.currentFile + MainUI.translate("IndexSkipped"));
		}
	}

}
