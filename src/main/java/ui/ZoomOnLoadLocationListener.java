package ui;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

/**
 * Location listener to apply zoom when content is loaded.
 */
class ZoomOnLoadLocationListener implements LocationListener {
	/** The browser to apply the zoom level to. */
	final ZoomableBrowser browser;

	/**
	 * Creates a new ZoomOnLoadLocationListener instance.
	 * 
	 * @param browser
	 *            the browser to apply zoom to
	 */
	ZoomOnLoadLocationListener(final ZoomableBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void changed(final LocationEvent event) {
		// Not needed
	}

	@Override
	public void changing(final LocationEvent event) {
		// Each navigation adds a fresh progress listener that removes itself after one load, so
		// the shared zoom is reapplied to the new page.
		browser.addProgressListener(new ZoomOnLoadProgressListener(this));
	}
}
