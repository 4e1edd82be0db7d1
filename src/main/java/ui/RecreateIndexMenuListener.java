/*
 * Calls the main window's applyOptions with both flags true, unlike the options item, which passes
 * both false.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RecreateIndexMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	RecreateIndexMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.applyOptions(true,true);		
	}
}
