/*
 * Copies the combo's current text into the dialog's result and closes its shell, which ends the
 * wait loop in LanguageDialog.open so that open returns this text.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LanguageOkListener extends SelectionAdapter {

	final LanguageDialog dialog;

	LanguageOkListener(LanguageDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent evt) {
		dialog.selectedLanguage = dialog.languageCombo.getText();
		dialog.shell.close();
	}
}
