package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenExternalFileListener extends SelectionAdapter
{
	final TrayMenuListener holder;
	OpenExternalFileListener(TrayMenuListener holder)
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
			Runtime.getRuntime().exec(cmd);
		}catch (Exception e1){
			SearchHelper.logDebug(e1.getMessage());
		}	
	}

}
