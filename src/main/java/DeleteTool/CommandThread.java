/*
 * Thread that launches the command given to it and only logs a failure to start it; the
 * uninstaller registers one as a shutdown hook.
 */
package DeleteTool;

import ui.SearchHelper;

class CommandThread extends Thread
{
    final String command;

    CommandThread(String command)
    {
        super();
        this.command = command;
    }

    public void run()
    {
        try
        {
            // The whole path is passed as one array element, so a path containing spaces stays a
            // single program name.
            Runtime.getRuntime().exec(new String[] { command });
        }
        catch (Exception e)
        {
            SearchHelper.logDebug(e.getMessage());
        }
    }
}
