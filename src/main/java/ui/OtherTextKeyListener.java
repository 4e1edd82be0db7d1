/*
 * Keeps the other-types box and its checkbox in step with typing: any key press turns the text
 * black instead of its initial gray, and each key release updates the "other" checkbox from
 * whether the box holds text.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

class OtherTextKeyListener extends KeyAdapter {

	final FilterDialog owner;

	OtherTextKeyListener(final FilterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		this.owner.otherText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// the "other" box is checked whenever a pattern has been typed
		if (this.owner.otherText.getText().isEmpty()) {
			this.owner.otherButton.setSelection(false);
		} else
			this.owner.otherButton.setSelection(true);
	}

}
