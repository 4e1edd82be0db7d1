/*
 * Hides the search box's popup when no control has focus, or when focus is on something other than
 * the text field, the result table or a direct child of that table.
 */
package ui;

import org.eclipse.swt.widgets.Control;

class FocusCheckTask implements Runnable {
    final FocusCheckListener listener;
    
    FocusCheckTask(FocusCheckListener listener) {
        this.listener = listener;
    }
    
    public void run() {
        // A disposed display can no longer be queried, so the task quits.
        if (listener.display.isDisposed()) return;
        Control curr = listener.display.getFocusControl();
        if (curr == null) {
            listener.searchBox.popupShell.setVisible(false);
        } else if (curr != listener.text && curr != listener.searchBox.resultTable && curr.getParent() != listener.searchBox.resultTable) {
            listener.searchBox.popupShell.setVisible(false);
        }
    }
}
