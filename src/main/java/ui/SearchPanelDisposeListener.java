/*
 * Disposes the panel's border and background colors when the panel itself is disposed. The null
 * and isDisposed checks make a missing or already freed color harmless.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class SearchPanelDisposeListener implements DisposeListener {
    final CompositeSearchText searchPanel;
    
    SearchPanelDisposeListener(CompositeSearchText sp) {
        this.searchPanel = sp;
    }
    
    public void widgetDisposed(DisposeEvent evt) {
        if(searchPanel.borderColor != null && !searchPanel.borderColor.isDisposed())
            searchPanel.borderColor.dispose();
        if(searchPanel.backgroundColor != null && !searchPanel.backgroundColor.isDisposed())
            searchPanel.backgroundColor.dispose();
    }
}
