package ui;

/**
 * Task to hide the progress bar of the result pager.
 */
class HideProgressBarTask implements Runnable {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new HideProgressBarTask instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	HideProgressBarTask(final MainUI mainUI) {
		this.mainUI = mainUI;
	}

	@Override
	public void run() {
		// Runs later through asyncExec, so the bar may be disposed by then, for example after the
		// window closed.
		if (!MainUI.resultPager.getProgressBar().isDisposed()) {
			MainUI.resultPager.getProgressBar().setVisible(false);
		}
	}
}
