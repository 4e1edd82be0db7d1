// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

/** Told by {@link PageableController} when one of its values really changes. */
public interface IPageChangedListener {

    void pageIndexChanged(int oldPageIndex, int newPageIndex, PageableController controller);

    void totalElementsChanged(long oldTotalElements, long newTotalElements, PageableController controller);

    void pageSizeChanged(int oldPageSize, int newPageSize, PageableController controller);
}
