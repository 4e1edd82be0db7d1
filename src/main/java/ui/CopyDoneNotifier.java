/*
 * Shows a completion message in the status bar on the SWT display thread: action "copyCmd" gets
 * the completed-and-refresh text, any other action gets the plain completed text.
 */
package ui;

class CopyDoneNotifier implements Runnable
{	
	final String copyAction;
	final MainUI mainWindow;
			
	CopyDoneNotifier(MainUI mainWindow,String copyAction)
	{
		this.mainWindow=mainWindow;
		this.copyAction = copyAction;
	}

	public void run()
	{
		if (!MainUI.statusLabel.isDisposed()) 
		{
			if (!copyAction.equals("copyCmd")) 
			{
				MainUI.statusLabel.setText(MainUI.getString("completed"));
			} 
			else 
			{
				MainUI.statusLabel.setText(MainUI.getString("completedAndRefresh"));
			}
		}
	}
}
