/*
 * Ends the program through the main window's exit routine whenever the exit menu item is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExitMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	ExitMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.exit();
	}
}
