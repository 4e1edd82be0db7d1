package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetReadOnlyListener extends SelectionAdapter
{
	final TrayMenuListener holder;
	SetReadOnlyListener(TrayMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.setStopRequested(true);
	}
}
