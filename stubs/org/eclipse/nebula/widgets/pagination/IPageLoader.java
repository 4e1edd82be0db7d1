// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

/** Loads the page the controller currently points at. */
public interface IPageLoader<T> {

    T loadPage(PageableController controller);
}
