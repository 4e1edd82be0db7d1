/*
 * Launches the configured filter-check program through the Windows command shell when its menu
 * item is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterStatusMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	FilterStatusMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		try 
		{
			String program = SearchHelper.ifilterCheckProgram;

			String cmd = "cmd /c start " + program;
			// "cmd /c start" spawns the program and returns at once; a failure to run cmd is only
			// logged at debug level.
			Runtime.getRuntime().exec(cmd);
		}catch (Exception e1){
			SearchHelper.logDebug(e1.getMessage());
		}	
	}

}
