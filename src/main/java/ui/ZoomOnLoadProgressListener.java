package ui;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;

/**
 * Progress listener to apply zoom when page loading is complete.
 */
class ZoomOnLoadProgressListener implements ProgressListener {
	/** The location listener that created this. */
	final ZoomOnLoadLocationListener locationListener;

	/**
	 * Creates a new ZoomOnLoadProgressListener instance.
	 * 
	 * @param locationListener
	 *            the parent location listener
	 */
	ZoomOnLoadProgressListener(final ZoomOnLoadLocationListener locationListener) {
		this.locationListener = locationListener;
	}

	@Override
	public void completed(final ProgressEvent event) {
		// A new page starts unzoomed, so the shared level is applied once loading completes.
		locationListener.browser.evaluate("window.parent.document.body.style.zoom = " + ZoomableBrowser.zoomLevel + ";");
		// Removed after one use; otherwise each navigation would add one more listener.
		locationListener.browser.removeProgressListener(this);
	}

	@Override
	public void changed(final ProgressEvent event) {
		// Not needed
	}
}
