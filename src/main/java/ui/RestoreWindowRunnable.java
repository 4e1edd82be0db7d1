/*
 * Brings the main window to the front. A hidden shell is shown, unminimized and activated; a
 * visible one is minimized, shown and restored before activation. In both cases the search box
 * text is selected and focused, unless the box is missing, disposed or still shows the localized
 * TextInit text.
 */
package ui;

class RestoreWindowRunnable implements Runnable {

	final MainUI mainUI;

	RestoreWindowRunnable(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	@Override
	public void run() {
		if (!MainUI.mainShell.isVisible()) {
			MainUI.mainShell.setVisible(true);
			MainUI.mainShell.setMinimized(false);
			MainUI.mainShell.forceActive();
			// Select search box
			if (MainUI.searchBox != null && !MainUI.searchBox.isDisposed()
					&& !MainUI.localize("TextInit").equals(MainUI.searchBox.getText())) {
				MainUI.searchBox.selectAll();
				MainUI.searchBox.setFocus();
			}
		} else {
			MainUI.mainShell.setMinimized(true);
			MainUI.mainShell.setVisible(true);
			MainUI.mainShell.setMinimized(false);
			MainUI.mainShell.forceActive();
			// Select search box
			if (MainUI.searchBox != null && !MainUI.searchBox.isDisposed()
					&& !MainUI.localize("TextInit").equals(MainUI.searchBox.getText())) {
				MainUI.searchBox.selectAll();
				MainUI.searchBox.setFocus();
			}
		}
	}
}
