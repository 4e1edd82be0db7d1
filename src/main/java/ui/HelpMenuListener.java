package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HelpMenuListener extends SelectionAdapter
{
	final TrayMenuListener holder;
	HelpMenuListener(TrayMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.showHelp();
	}

}
