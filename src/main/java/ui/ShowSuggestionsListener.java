/*
 * Opens or refreshes the search box's suggestion popup for whatever event it is registered on,
 * passing the popup shell, the owning shell and the display to showSuggestions.
 */
package ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ShowSuggestionsListener implements Listener {
    final SearchHistoryText searchBox;
    final Shell shell;
    final Display display;
    
    ShowSuggestionsListener(SearchHistoryText sb, Shell shell, Display display) {
        this.searchBox = sb;
        this.shell = shell;
        this.display = display;
    }
    
    public void handleEvent(Event event) {
        searchBox.showSuggestions(searchBox.popupShell, shell, display);
    }
}
