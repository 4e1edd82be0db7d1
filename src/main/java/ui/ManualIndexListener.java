/*
 * Starts a manual index update thread, or, when the tray program runs in manual resident mode,
 * only sets the shared update-due flag.
 */
package ui;

import app.text.XmlConfig;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManualIndexListener extends SelectionAdapter 
{
	public void widgetSelected(SelectionEvent e) 
	{
		// no second index run while one goes
		if (!MainUI.instance.isSearchIdle()) 
		{
			return;
		}
		if ("1".equals(XmlConfig.getInstance("config.xml").getTrayProgram())
				&& XmlConfig.getInstance("config.xml").getResidentMode() == ScheduleMode.MANUAL.ordinal()) 
		{
			SearchHelper.updateDue = true;
		} 
		else 
		{
			IndexUpdateThread thread = new IndexUpdateThread();


			// The option is stored before configure reads it, and indexing is marked before start
			// so the flag is set before the thread runs.
			MainUI.searchOption = SearchHelper.optionManualUpdate;
			thread.configure(MainUI.instance, MainUI.searchOption);
			MainUI.instance.setIndexing(true);
			thread.start();
		}
	}
}
