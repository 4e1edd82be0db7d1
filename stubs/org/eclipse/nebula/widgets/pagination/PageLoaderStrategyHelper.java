// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/** Loads a page and puts its items into a viewer. */
public final class PageLoaderStrategyHelper {

    private PageLoaderStrategyHelper() {
    }

    /**
     * Loads the controller's current page with the loader, updates the controller's total element count and
     * sets the page's items as the viewer input. Does nothing when there is no loader. A load error goes to the
     * handler when one is given, otherwise it is thrown.
     */
    public static void loadPageAndReplaceItems(PageableController controller, Viewer viewer, IPageLoader<?> pageLoader,
            IPageContentProvider pageContentProvider, IPageLoaderHandler handler) {
        if (pageLoader == null) {
            return;
        }
        Object page;
        try {
            page = pageLoader.loadPage(controller);
        } catch (RuntimeException e) {
            if (handler == null) {
                throw e;
            }
            handler.onLoadPageError(controller, e);
            return;
        }
        List<?> items = pageContentProvider.getPaginatedList(page);
        controller.setTotalElements(pageContentProvider.getTotalElements(page));
        viewer.setInput(items);
    }
}
