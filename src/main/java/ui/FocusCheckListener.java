/*
 * Reacts to an event by queuing a FocusCheckTask on the display. The task runs later on the UI
 * thread, after the current event has been processed, and may hide the search box's popup.
 */
package ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

class FocusCheckListener implements Listener {
    final SearchHistoryText searchBox;
    final Display display;
    final Text text;
    
    FocusCheckListener(SearchHistoryText sb, Display display, Text text) {
        this.searchBox = sb;
        this.display = display;
        this.text = text;
    }
    
    public void handleEvent(Event event) {
        display.asyncExec(new FocusCheckTask(this));
    }
}
