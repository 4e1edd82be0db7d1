/*
 * Start button handler with two modes keyed on the button's translated caption. The first mode
 * disables the button and runs the deletion; the second schedules cleanup and ends the tool.
 */
package DeleteTool;

import app.lang.Translator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StartDeleteListener extends SelectionAdapter
{
    public void widgetSelected(SelectionEvent event)
    {
        if(DeleteTool_2.startButton.getText().equals(Translator.getInstance().translate("StartDelete")))
        {
            DeleteTool_2.startButton.setEnabled(false);
            DeleteTool_2.runDeletion();
        }
        else
        {
            // dispose, unlike close, sends no Close event, so cleanup is called here directly.
            DeleteTool_2.registerCleanup();
            DeleteTool_2.shell.dispose();
        }
    }
}
