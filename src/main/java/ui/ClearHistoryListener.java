/*
 * Clears the search box's stored history and its shown results when the control is selected, then
 * hides the given shell so the emptied list disappears at once.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class ClearHistoryListener extends SelectionAdapter {
    final SearchHistoryText searchBox;
    final Shell shell;
    
    ClearHistoryListener(SearchHistoryText sb, Shell shell) {
        this.searchBox = sb;
        this.shell = shell;
    }
    
    public void widgetSelected(SelectionEvent event) {
        searchBox.clearHistory();
        searchBox.clearResults();
        shell.setVisible(false);
    }
}
