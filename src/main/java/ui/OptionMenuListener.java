package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionMenuListener extends SelectionAdapter
{
	final TrayMenuListener holder;
	OptionMenuListener(TrayMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.applyOptions(false, false);
	}
}
