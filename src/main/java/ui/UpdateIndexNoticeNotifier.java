/*
 * Shows a modal notice asking the user to update the index and search, parented to a new shell on
 * the default display rather than to the main window.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

class UpdateIndexNoticeNotifier implements Runnable
{		
    final MainUI mainWindow;
			
	UpdateIndexNoticeNotifier(MainUI mainWindow)
	{
		this.mainWindow=mainWindow;
	}

	public void run()

	{
		Shell shell = new Shell(Display.getDefault());
		MessageBox mbox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		mbox.setMessage(MainUI.getString("UpdateIndexAndSearch"));
		mbox.open();
	}
}
