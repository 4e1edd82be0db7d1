/*
 * Reacts to changes of the search text. It refreshes suggestions unless the change came from
 * arrow-key selection, and it enables the search label and shows the delete label only while the
 * text is non-empty.
 */
package ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class SearchTextListener implements Listener {
    final SearchHistoryText searchBox;
    final Shell shell;
    final Display display;
    
    SearchTextListener(SearchHistoryText sb, Shell shell, Display display) {
        this.searchBox = sb;
        this.shell = shell;
        this.display = display;
    }
    
    public void handleEvent(Event event) {
        // A set modified flag swallows exactly one change and is cleared here, so the next edit
        // shows suggestions again.
        if (searchBox.modified) {
            searchBox.modified = false;
        } else {
            searchBox.showSuggestions(searchBox.popupShell, shell, display);
        }

        Text txt = (Text)event.widget;
        String term = txt.getText();
        if (term.isEmpty()) {
            searchBox.owner.getSearchLabel().setEnabled(false);
            searchBox.owner.getDeleteLabel().setVisible(false);
            if (searchBox.popupShell.isVisible()) searchBox.popupShell.setVisible(false);
        } else {
            searchBox.owner.getSearchLabel().setEnabled(true);
            searchBox.owner.getDeleteLabel().setVisible(true);
        }
    }
}
