/*
 * Applies a new page size from the navigator's spinner. It stores the value in the shared
 * SearchHelper.batchSize and sets it on the controller. It then sets the total to 0 and back, so
 * the total changes even though the count is the same and the links and status are rebuilt for the
 * new page count. Finally it moves to the first page.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageSizeListener extends SelectionAdapter {
    final PageNavigator navigator;

    PageSizeListener(PageNavigator pageNavigator) {
        this.navigator = pageNavigator;
    }

    public void widgetSelected(SelectionEvent event) {
        SearchHelper.batchSize = navigator.pageSizeSpinner.getSelection();
        if (SearchHelper.debugEnabled)
            System.out.println("Pagesize=" + SearchHelper.batchSize);
        navigator.getController().setPageSize(SearchHelper.batchSize);
        //update page navigator
        long totalElements = navigator.getController().getTotalElements();
        navigator.getController().setTotalElements(0);
        navigator.getController().setTotalElements(totalElements);
        //navigate to the first page
        navigator.getController().setCurrentPage(0);
    }
}
