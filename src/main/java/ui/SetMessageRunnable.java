/*
 * Replaces the whole view text with the Translator result for key; PageTextView.showMessage queues
 * it on the UI thread.
 */
package ui;

import app.lang.Translator;

class SetMessageRunnable implements Runnable {
	final PageTextView view;
	final String key;
	final PageTextView owner;

	SetMessageRunnable(PageTextView owner, PageTextView view, String key) {
		this.owner = owner;
		this.view = view;
		this.key = key;
	}
	@Override
	public void run(){
		view.setText(Translator.getInstance().translate(key));
	}
}
