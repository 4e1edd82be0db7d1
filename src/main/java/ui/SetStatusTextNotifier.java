/*
 * Puts the given text in the main status label on the display thread, doing nothing once the label
 * is disposed.
 */
package ui;

class SetStatusTextNotifier implements Runnable
{
	final String text;
    final MainUI mainWindow;
			
	SetStatusTextNotifier(MainUI mainWindow,String text)
	{
		this.mainWindow=mainWindow;
		this.text = text;
	}

	public void run()
	{
		if (!MainUI.statusLabel.isDisposed()) 
		{
			MainUI.statusLabel.setText(text);
		}				
	}
}
