/*
 * Shows a modal information box over the main shell with the localized disk-changed text; opening
 * it blocks until OK, and it must run on the display thread.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

class DiskChangedNotifier implements Runnable
{
	final MainUI mainWindow;

	DiskChangedNotifier(MainUI mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public void run()
	{
		MessageBox errorBox = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION
			| SWT.OK);
		errorBox.setText(MainUI.getString("Info"));
		errorBox.setMessage(MainUI.getString("DiskChanged"));
		errorBox.open();
	}
}
