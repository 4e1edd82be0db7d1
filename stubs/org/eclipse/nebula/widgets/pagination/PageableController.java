// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the paging state (current page, page size, total elements) and tells listeners when it changes. */
public class PageableController {

    private final List<IPageChangedListener> listeners = new CopyOnWriteArrayList<>();
    private int currentPage;
    private int pageSize;
    private long totalElements;

    public PageableController(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        int old = currentPage;
        if (old == page) {
            return;
        }
        currentPage = page;
        for (IPageChangedListener l : listeners) {
            l.pageIndexChanged(old, page, this);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int size) {
        int old = pageSize;
        if (old == size) {
            return;
        }
        pageSize = size;
        for (IPageChangedListener l : listeners) {
            l.pageSizeChanged(old, size, this);
        }
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long total) {
        long old = totalElements;
        if (old == total) {
            return;
        }
        totalElements = total;
        for (IPageChangedListener l : listeners) {
            l.totalElementsChanged(old, total, this);
        }
    }

    /** Number of pages needed for all elements (rounded up); 0 when there is nothing or the page size is not positive. */
    public int getTotalPages() {
        if (pageSize <= 0 || totalElements <= 0) {
            return 0;
        }
        return (int) ((totalElements + pageSize - 1) / pageSize);
    }

    /** Index of the first element of the current page. */
    public int getPageOffset() {
        return currentPage * pageSize;
    }

    public boolean hasNextPage() {
        return currentPage < getTotalPages() - 1;
    }

    public boolean hasPreviousPage() {
        return currentPage > 0;
    }

    public void addPageChangedListener(IPageChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageChangedListener(IPageChangedListener listener) {
        listeners.remove(listener);
    }
}
