package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to forward selection event to MainUI.
 */
class PdfPreviewListener extends SelectionAdapter {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new PdfPreviewListener instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	PdfPreviewListener(final MainUI mainUI) {
		super();
		this.mainUI = mainUI;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// showPdfPreview is static on MainUI, so the result does not depend on which MainUI this
		// listener was given.
		MainUI.showPdfPreview();
	}

}
