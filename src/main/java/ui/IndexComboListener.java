/*
 * Forwards a selection in the index combo box to the main window's static handler.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexComboListener extends SelectionAdapter
{
    public void widgetSelected(SelectionEvent e)
    {
        MainUI.onIndexComboSelected();
    }
}
