/*
 * Writes a translated "processing" label plus a percentage into the view on the UI thread, e.g.
 * 25.0 becomes "(25.00%)", with grouping and decimal mark from the default locale.
 */
package ui;

import app.lang.Translator;

class ProgressUpdater implements Runnable {
	final float percent;
	final PageTextView view;
	final PageTextView owner;

	ProgressUpdater(PageTextView owner, float percent,
			PageTextView view) {
		this.owner = owner;
		this.percent = percent;
		this.view = view;
	}

	@Override
	public void run() {
		String msg = String.format("(%,.2f%%)", new Object[] { Float
				.valueOf(this.percent) });
		// The view may be disposed by the time the queued update runs, so that case is skipped.
		if ((this.view != null) && (!this.view.isDisposed()))
			this.view.setText(Translator.getInstance().translate("processing") + msg);
	}
}
