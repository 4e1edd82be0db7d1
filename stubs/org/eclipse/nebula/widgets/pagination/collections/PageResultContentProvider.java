// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination.collections;

import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.pagination.IPageContentProvider;
import org.eclipse.nebula.widgets.pagination.PageableController;

/** Reads {@link PageResult} pages. */
public class PageResultContentProvider implements IPageContentProvider {

    private static final PageResultContentProvider INSTANCE = new PageResultContentProvider();

    public static PageResultContentProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public PageableController createController(int pageSize) {
        return new PageableController(pageSize);
    }

    @Override
    public long getTotalElements(Object page) {
        return page == null ? 0 : ((PageResult<?>) page).getTotalElements();
    }

    @Override
    public List<?> getPaginatedList(Object page) {
        if (page == null) {
            return Collections.emptyList();
        }
        List<?> content = ((PageResult<?>) page).getContent();
        return content != null ? content : Collections.emptyList();
    }
}
