/*
 * On each edit of the font-name box, re-applies the typed name at the current spinner size to the
 * preview.
 */
package ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FontNameListener implements ModifyListener {
	public void modifyText(ModifyEvent event) {
		MainUI.previewPanel.applyFont(MainUI.fontCombo.getText(),
				MainUI.fontSizeSpinner.getSelection());
	}
}
