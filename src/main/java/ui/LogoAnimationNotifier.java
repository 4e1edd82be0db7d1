/*
 * On the display thread, stops the logo animation or reloads the logo image, only while the main
 * shell exists undisposed.
 */
package ui;

class LogoAnimationNotifier implements Runnable
{
	final boolean stop;
    final MainUI mainWindow;
			
	LogoAnimationNotifier(MainUI mainWindow,boolean stop)
	{
		this.mainWindow=mainWindow;
		this.stop = stop;
	}

	public void run()

	{

			if (MainUI.mainShell != null && !MainUI.mainShell.isDisposed()) 

			{
				if (stop) 
				{
					MainUI.logoLabel.stopAnimation();

				}
				else
				{
					String imagePath = MainUI.getLogoName();
					// The old image is disposed before the new one loads from the classpath
					// resource named by getLogoName.
					MainUI.logoLabel.disposeImage();
			        MainUI.logoLabel.loadImage(MainUI.instance.getClass().getResourceAsStream(imagePath));				        				
				}
								
			}

	}
}
