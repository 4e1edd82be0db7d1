/*
 * Handles the browser menu's next-page item by passing the currently shown URL to MainUI.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to navigate to next page.
 */
class BrowserNextPageListener extends SelectionAdapter {
	final ZoomableBrowser browser;

	BrowserNextPageListener(final ZoomableBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// currentUrl is static, so all ZoomableBrowser instances share it.
		browser.mainUI.showNextPage(ZoomableBrowser.currentUrl);
	}
}
