/*
 * Reports on the display thread either an upcoming pause or a deleted index, updating the status
 * label only while it exists and raising a tray message in both cases.
 */
package ui;

class IndexDeletedNotifier implements Runnable
{
	final boolean pause;
	final String path;
    final MainUI mainWindow;
			

	IndexDeletedNotifier(MainUI mainWindow, boolean pause,String path)
	{
		this.mainWindow=mainWindow;
		this.pause = pause;
		this.path=path;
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
				} else {
					if (!MainUI.statusLabel.isDisposed()) 
					{
						// The status text puts the path before the localized deleted suffix, while
						// the tray message below carries no path.
						MainUI.statusLabel.setText(path+MainUI.getString("IndexDeleted"));
					}
					
					TrayManager.showMessage(MainUI.getString("IndexDeleted"), false);
					
				}
	}
}
