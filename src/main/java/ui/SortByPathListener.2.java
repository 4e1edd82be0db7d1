package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SortByPathListener implements Listener
{
	public void handleEvent(Event event)
	{
		MainUI.instance.sortBy(MainUI.sortPath);
	}
}
