/*
 * Forwards a selection on the move control to the shared file-actions instance's move routine.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveFilesListener extends SelectionAdapter
{
	public void widgetSelected(SelectionEvent e)
	{
		FileActions.getInstance().moveFiles();
	}
}
