/*
 * Raises the main window's stop-requested flag when the stop menu item is selected, without
 * waiting for any work to end.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StopMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	StopMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		MainUI.instance.setStopRequested(true);
	}
}
