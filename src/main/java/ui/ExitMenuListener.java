package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExitMenuListener extends SelectionAdapter
{
	final TrayMenuListener holder;
	ExitMenuListener(TrayMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.exit();
	}
}
