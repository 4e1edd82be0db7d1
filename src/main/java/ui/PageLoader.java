package ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.pagination.PageableController;
import org.eclipse.nebula.widgets.pagination.collections.PageResult;
import org.eclipse.nebula.widgets.pagination.collections.PageResultLoaderList;

/**
 * Page loader implementation for the pagination widget.
 */
class PageLoader extends PageResultLoaderList {
	/** All items to page through. */
	final List pages;
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new PageLoader instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 * @param load
	 *            the elements to load
	 * @param pageList
	 *            all items to page through
	 */
	PageLoader(final MainUI mainUI, final List load, final List pageList) {
		super(load);
		this.mainUI = mainUI;
		this.pages = pageList;
	}

	@Override
	public PageResult loadPage(final PageableController controller) {
		if (SearchHelper.debugEnabled) {
			System.out.println("set pageloader...");
		}
		final int currentPage = controller.getCurrentPage();
		// Page size always comes from SearchHelper.batchSize, overriding the controller's own
		// value.
		final int pageSize = SearchHelper.batchSize;
		controller.setPageSize(pageSize);
		if (SearchHelper.debugEnabled) {
			System.out.println("current page:" + currentPage);
		}
		final List paged = new ArrayList();
		// Slice [page*size, min(page*size+size, total)); e.g. page index 2, size 50 and 120 items
		// give indices 100 to 119. A page past the end gives an empty list.
		for (int i = currentPage * pageSize; i < Math.min(currentPage * pageSize + pageSize, pages.size()); i++) {
			paged.add(pages.get(i));
		}

		// The total is the size of pages, not of the list passed to super.
		return new PageResult(paged, pages.size());
	}
}
