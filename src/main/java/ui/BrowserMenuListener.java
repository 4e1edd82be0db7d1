package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Menu listener for the ZoomableBrowser.
 */
class BrowserMenuListener implements Listener {
	/** The menu to update. */
	final Menu menu;
	/** Reference to parent. */
	final ZoomableBrowser browser;

	/**
	 * Creates a new BrowserMenuListener instance.
	 * 
	 * @param browser
	 *            reference to the parent ZoomableBrowser instance
	 * @param menu
	 *            the menu to update
	 */
	BrowserMenuListener(final ZoomableBrowser browser, final Menu menu) {
		this.browser = browser;
		this.menu = menu;
	}

	@Override
	public void handleEvent(final Event event) {

		// Runs on SWT.Show, so items 0 and 1 (previous and next page, in installMenu's order) are
		// re-evaluated each time the menu opens.
		menu.getItem(0).setEnabled(browser.mainUI.hasPreviousPage(ZoomableBrowser.currentUrl));
		menu.getItem(1).setEnabled(browser.mainUI.hasNextPage(ZoomableBrowser.currentUrl));
	}
}
