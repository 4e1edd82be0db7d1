/*
 * Reports the end of a counting pass in the main window's status label and as a tray message; the
 * paused flag picks which localized text both show.
 */
package ui;

class CountingEndStatusTask implements Runnable {

	final MainUI mainUI;
	final boolean paused;
	
	CountingEndStatusTask(MainUI mainUI,boolean paused) {
		this.mainUI = mainUI;
		this.paused = paused;
	}

	@Override
	public void run() {
		// Only the label update is skipped once the label is disposed, so the tray message still
		// appears after the window is gone.
		if(paused) {
			if (!MainUI.statusLabel.isDisposed())
				MainUI.statusLabel.setText(MainUI.localize("WillPause"));
			TrayManager.showMessage(MainUI.localize("WillPause"),false);
		} else {
			if (!MainUI.statusLabel.isDisposed())
				MainUI.statusLabel.setText(MainUI.localize("EndCountingFile"));
			TrayManager.showMessage(MainUI.localize("EndCountingFile"),false);
		}
	}
}
