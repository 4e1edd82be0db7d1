/*
 * Handles the browser menu's previous-page item by passing the currently shown URL to MainUI.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to navigate to previous page.
 */
class BrowserPreviousPageListener extends SelectionAdapter {
	final ZoomableBrowser browser;

	BrowserPreviousPageListener(final ZoomableBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// The URL is the static value last set by loadHtml or loadUrl.
		browser.mainUI.showPreviousPage(ZoomableBrowser.currentUrl);
	}
}
