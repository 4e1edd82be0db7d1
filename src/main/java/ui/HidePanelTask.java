package ui;

/**
 * Task to hide the progress bar of the result pager.
 */
class HidePanelTask implements Runnable {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new HidePanelTask instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	HidePanelTask(final MainUI mainUI) {
		this.mainUI = mainUI;
	}

	@Override
	public void run() {
		if (!MainUI.resultPager.getProgressBar().isDisposed()) {
			MainUI.resultPager.getProgressBar().setVisible(false);
		}
	}
}
