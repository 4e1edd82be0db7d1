/*
 * Listener that closes the TimedMessageDialog's shell whenever it fires; the dialog registers it
 * for the shell's Deactivate event.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellCloseListener implements Listener 
{
    final TimedMessageDialog dialog;

    ShellCloseListener(TimedMessageDialog timedmessagedialog) 
    {
        this.dialog = timedmessagedialog;
    }

    @Override
    public void handleEvent(Event event)
    {
        dialog.shell.close();
    }
}
