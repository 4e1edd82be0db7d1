/*
 * Handles the Cancel button by setting the cancelled flag and then closing the window, so the
 * close handler's cleanup skips the deletion script.
 */
package DeleteTool;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter
{
    public void widgetSelected(SelectionEvent event)
    {
        DeleteTool_2.cancelled = true;
        DeleteTool_2.shell.close();
    }
}
