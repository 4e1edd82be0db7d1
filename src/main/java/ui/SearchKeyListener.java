/*
 * Handles key presses in the search box. Enter runs the search, Escape hides the popup, and the up
 * and down arrows cycle through the suggestion table, wrapping at either end. The chosen row is
 * copied into the text with the caret at its end.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SearchKeyListener implements Listener {
    final SearchHistoryText searchBox;
    
    SearchKeyListener(SearchHistoryText sb) {
        this.searchBox = sb;
    }
    
    public void handleEvent(Event event) {
        switch (event.keyCode) {
            case SWT.CR:
            case SWT.KEYPAD_CR:
                searchBox.onEnterPressed();
                // Clearing doit keeps the key from also acting on the text field.
                event.doit = false;
                return;
            case SWT.ESC:
                searchBox.popupShell.setVisible(false);
                return;
            case SWT.ARROW_UP:
                if (searchBox.resultTable.getItemCount() == 0) {
                    return;
                }
                // With no selection the index is -1, so -2 wraps to the last row.
                int index = searchBox.resultTable.getSelectionIndex()-1;
                if (index < 0) {
                    index = searchBox.resultTable.getItemCount()-1;
                }
                searchBox.resultTable.setSelection(index);
                // Set before setText so the resulting text change does not reopen suggestions.
                // SearchTextListener clears the flag when that change arrives.
                searchBox.modified = true;
                searchBox.setText(searchBox.resultTable.getSelection()[0].getText());
                searchBox.setSelection(searchBox.getText().length());
                event.doit = false;
                return;
            case SWT.ARROW_DOWN:
                if (searchBox.resultTable.getItemCount() != 0) {
                    // (-1+1)%n picks the first row when nothing is selected, and from the last row
                    // n%n wraps back to 0.
                    int index1 = (searchBox.resultTable.getSelectionIndex()+1)%searchBox.resultTable.getItemCount();
                    searchBox.resultTable.setSelection(index1);
                    searchBox.modified = true;
                    searchBox.setText(searchBox.resultTable.getSelection()[0].getText());
                    searchBox.setSelection(searchBox.getText().length());
                    event.doit = false;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
