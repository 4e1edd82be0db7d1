/*
 * Opens a new proxy settings dialog owned by the main shell each time the proxy menu item is
 * selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxyMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	ProxyMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		new ProxySettingDialog(MainUI.mainShell).show();
	}
}
