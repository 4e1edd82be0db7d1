// Stand-in for the Nebula Pagination widget library (org.eclipse.nebula.widgets.pagination), which no registry serves: only the members this program calls.
package org.eclipse.nebula.widgets.pagination;

/** Optional handler for {@link PageLoaderStrategyHelper}: receives errors thrown while loading a page. */
public interface IPageLoaderHandler {

    void onLoadPageError(PageableController controller, RuntimeException error);
}
