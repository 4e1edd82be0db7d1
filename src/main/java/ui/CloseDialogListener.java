/*
 * Closes the held about dialog's shell when the bound control is selected; the dialog is supplied
 * at construction.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseDialogListener extends SelectionAdapter
{
    final AboutDialog holder;

    CloseDialogListener(AboutDialog holder)
    {
        super();
        this.holder=holder;
    }

    public void widgetSelected(SelectionEvent e)
    {
        holder.shell.close();
    }
}
