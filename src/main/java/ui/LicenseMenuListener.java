/*
 * Runs the main window's register-or-deregister routine when the license menu item is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LicenseMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	LicenseMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.registerOrDeregister();
	}
}
