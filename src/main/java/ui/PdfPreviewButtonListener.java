/*
 * Shows the PDF preview only during content search; otherwise clears the preview button's
 * selection.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PdfPreviewButtonListener implements Listener {
	public void handleEvent(Event e) {
		if (MainUI.contentSearch) {
			MainUI.showPdfPreview();
		} else {
			MainUI.previewViewButton.setSelection(false);
		}

	}
}
