package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HelpMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	HelpMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		// Opens the About dialog through the single MainUI instance.
		MainUI.instance.showHelp();
	}

}
