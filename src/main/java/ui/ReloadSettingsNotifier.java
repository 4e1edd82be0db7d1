package ui;

class ReloadSettingsNotifier implements Runnable
{
	final boolean reload;
    final MainUI mainWindow;
			
	ReloadSettingsNotifier(MainUI mainWindow,boolean reload)
	{
		this.mainWindow=mainWindow;
		this.reload = reload;
	}

	public void run()

	{

			if (MainUI.mainShell != null && !MainUI.mainShell.isDisposed()) 

			{
				if (reload) 
				{
					MainUI.logoLabel.stopAnimation();

				}
				else
				{
					String imagePath = MainUI.getLogoName();
					MainUI.logoLabel.disposeImage();
			        MainUI.logoLabel.loadImage(MainUI.instance.getClass().getResourceAsStream(imagePath));				        				
				}
								
			}

	}
}
