/*
 * Link handler for LinkDialog that resolves the clicked link text through UrlFetcher and opens it
 * with the default program; empty text is ignored.
 */
package ui;

import app.text.UrlFetcher;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LaunchLinkListener extends SelectionAdapter {
	final LinkDialog dialog;

	LaunchLinkListener(LinkDialog linkdialog) {
		this.dialog = linkdialog;
	}

	public void widgetSelected(SelectionEvent selectionevent) {
		if (!selectionevent.text.isEmpty()) {
			Program.launch(UrlFetcher.resolve(selectionevent.text));
		}
	}
}
