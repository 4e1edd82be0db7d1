package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for zooming out on the browser.
 */
class ZoomOutListener extends SelectionAdapter {
	/** Reference to parent. */
	final ZoomableBrowser browser;

	/**
	 * Creates a new ZoomOutListener instance.
	 * 
	 * @param browser
	 *            reference to the parent ZoomableBrowser instance
	 */
	ZoomOutListener(final ZoomableBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// Multiplying by the 0.8 step shrinks; e.g. 1.0 becomes 0.8, then 0.64. One zoom in
		// afterwards returns to 1.0.
		ZoomableBrowser.zoomLevel = ZoomableBrowser.zoomLevel * ZoomableBrowser.zoomStep;
		browser.evaluate("window.parent.document.body.style.zoom = " + ZoomableBrowser.zoomLevel + ";");
	}
}
