/*
 * Tells the user, in a modal box over the main shell, that the index folder changed from one
 * location to another.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

class IndexFolderChangedNotifier implements Runnable
{		
	final String oldFolder;
	final String newFolder;
    final MainUI mainWindow;
			
	IndexFolderChangedNotifier(MainUI mainWindow,String oldFolder, String newFolder)
	{
		this.mainWindow=mainWindow;
		this.oldFolder = oldFolder;
		this.newFolder = newFolder;
	}

	public void run()
	{
		MessageBox errorBox = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION
		| SWT.OK);
					errorBox.setText(MainUI.getString("Info"));
					// The localized template receives the old folder then the new one, so its
					// placeholders must take two strings in that order.
					errorBox.setMessage(String.format(MainUI.getString("IndexFolderChanged"),
							oldFolder, newFolder));
					errorBox.open();
	}
}
