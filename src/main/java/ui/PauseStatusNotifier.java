/*
 * On the display thread, a pause puts the pause text in the status label and a tray message;
 * otherwise only the undisposed result pager's progress bar state changes.
 */
package ui;

class PauseStatusNotifier implements Runnable
{
	final boolean pause;
	final MainUI mainWindow;
			
	PauseStatusNotifier(MainUI mainWindow, boolean pause)
	{
		this.mainWindow=mainWindow;
		this.pause = pause;
	}

	public void run()
	{
				if (pause) 
				{
					if (!MainUI.statusLabel.isDisposed()) 
					{
						MainUI.statusLabel.setText(MainUI.getString("WillPause"));
					}			
					TrayManager.showMessage(MainUI.getString("WillPause"), false);
				} else 
				{
					if (!MainUI.resultPager.isDisposed()) 
					{
						MainUI.resultPager.getProgressBar().setState(2);			
					}

				}
	}
}
