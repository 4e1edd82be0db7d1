/*
 * Restores the saved search in the main window whenever this event fires.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RecentFilesListener implements Listener 
{
	public void handleEvent(Event e)
	{
		MainUI.instance.restoreSavedSearch();		
	}
}
