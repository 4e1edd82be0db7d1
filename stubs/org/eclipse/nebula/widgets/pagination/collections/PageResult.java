// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination.collections;

import java.util.List;

/** The items of one page plus the total number of elements over all pages. */
public class PageResult<T> {

    private final List<T> content;
    private final long totalElements;

    public PageResult(List<T> content, long totalElements) {
        this.content = content;
        this.totalElements = totalElements;
    }

    public List<T> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
