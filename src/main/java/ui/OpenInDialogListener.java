package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenInDialogListener extends SelectionAdapter
{
	final TrayMenuListener holder;
	OpenInDialogListener(TrayMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		new ProxySettingDialog(MainUI.mainShell).show();
	}
}
