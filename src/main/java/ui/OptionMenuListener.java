/*
 * Calls the main window's applyOptions with both flags false; the recreate-index item calls it
 * with both true.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	OptionMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.applyOptions(false, false);
	}
}
