/*
 * Copies the chosen suggestion into the search box, starts a search when the box is non-empty, and
 * hides the popup.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import app.lang.Translator;

class SuggestionSelectedListener implements Listener {
    final SearchHistoryText searchBox;
    
    SuggestionSelectedListener(SearchHistoryText sb) {
        this.searchBox = sb;
    }
    
    public void handleEvent(Event event) {
        if (searchBox.resultTable.getSelection().length > 0) {
            String sel = searchBox.resultTable.getSelection()[0].getText();
            // Rows turned into the deleted placeholder by ItemDeleteListener are not copied, but a
            // search still starts on the box's current text.
            if (!Translator.getInstance().translate("ItemDeleted").equals(sel)) 
                searchBox.setText(sel);
            if (!searchBox.getText().isEmpty()) MainUI.startSearch();
            searchBox.popupShell.setVisible(false);
        }
    }
}
