package ui;

class SetStatusTextNotifier2 implements Runnable
{
	final String text;
    final MainUI mainWindow;
			
	SetStatusTextNotifier2(MainUI mainWindow,String text)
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
