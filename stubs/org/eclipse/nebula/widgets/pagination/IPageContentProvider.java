// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

import java.util.List;

/** Knows how to read a loaded page object: its total element count and the items on it. */
public interface IPageContentProvider {

    PageableController createController(int pageSize);

    long getTotalElements(Object page);

    List<?> getPaginatedList(Object page);
}
