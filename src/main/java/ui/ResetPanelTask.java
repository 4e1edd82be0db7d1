package ui;

/**
 * Task to reset the results panel and hide preview components.
 */
class ResetPanelTask implements Runnable {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new ResetPanelTask instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	ResetPanelTask(final MainUI mainUI) {
		this.mainUI = mainUI;
	}

	@Override
	public void run() {
		// Does nothing for an empty search key; otherwise clears results and preview and shows a
		// disabled line-number button.
		if (!MainUI.searchKey.isEmpty()) {
			MainUI.resultPager.getTablePanel().clearItems();
			MainUI.previewPanel.clearText();
			MainUI.showLineNoButton.setVisible(true);
			MainUI.showLineNoButton.setEnabled(false);
			MainUI.fontSizeSpinner.setVisible(false);
			MainUI.fontCombo.setVisible(false);
		}
	}
}
