/*
 * Handles a click on a row's delete link by removing that row's entry from the history and turning
 * the row into a gray placeholder instead of removing it.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;

import app.lang.Translator;

class ItemDeleteListener extends SelectionAdapter {
    final SearchHistoryText searchBox;
    final Display display;
    
    ItemDeleteListener(SearchHistoryText sb, Display d) {
        this.searchBox = sb;
        this.display = d;
    }
    
    public void widgetSelected(SelectionEvent event) {
        // The link's data holds its row index as an Integer. Keeping the row in place leaves every
        // other link's stored index pointing at the right row.
        int index = ((Integer)((Link)event.getSource()).getData()).intValue();
        searchBox.removeHistory(searchBox.resultTable.getItem(index).getText());
        
        // The editor that hosts the link is stored on the row under the key "remove". Disposing it
        // takes the link away, so it cannot be clicked a second time.
        TableEditor tableEditor = (TableEditor)searchBox.resultTable.getItem(index).getData("remove");
        tableEditor.getEditor().dispose();
        searchBox.resultTable.getItem(index).setText(Translator.getInstance().translate("ItemDeleted"));
        searchBox.resultTable.getItem(index).setForeground(display.getSystemColor(SWT.COLOR_GRAY));
    }
}
