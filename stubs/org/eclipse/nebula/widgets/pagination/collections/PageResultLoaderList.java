// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination.collections;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.pagination.IPageLoader;
import org.eclipse.nebula.widgets.pagination.PageableController;

/** Pages through an in-memory list. */
public class PageResultLoaderList<T> implements IPageLoader<PageResult<T>> {

    private final List<T> items;

    public PageResultLoaderList(List<T> items) {
        this.items = items;
    }

    /** The slice of the list for the controller's current page, with the list size as total. */
    @Override
    public PageResult<T> loadPage(PageableController controller) {
        int size = items.size();
        int from = Math.max(0, Math.min(controller.getPageOffset(), size));
        int to = Math.min(from + Math.max(0, controller.getPageSize()), size);
        return new PageResult<>(new ArrayList<>(items.subList(from, to)), size);
    }
}
