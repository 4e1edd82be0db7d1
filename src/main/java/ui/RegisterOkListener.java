/*
 * Checks the entered key when OK is pressed and reports the outcome in a message box. An empty
 * field is rejected without calling verifyLicense. Otherwise the trimmed key is verified and the
 * response code is mapped to a message key. On success the key is saved to config.xml and
 * activated, registered is set and the shell closes. On failure the dialog stays open for another
 * try.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

import app.text.SearchConfig;
import app.text.XmlConfig;
import app.lang.Translator;

class RegisterOkListener extends SelectionAdapter {

	final RegisterDialog dialog;

	RegisterOkListener(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent evt) {

		String successResult = "";
		boolean success = false;
		
		// An empty field gives the "Wronglic" message and success stays false.
		if(dialog.licenseKeyText.getText().isEmpty()) {
			successResult = "Wronglic";
		} else {
			
			String responseCode = SearchConfig.verifyLicense(dialog.licenseKeyText.getText().trim());
	
			// Codes "2" and "3" succeed with "Thankyou"; "0" gives Wronglic, "1" AllLicUsed, "99"
			// and "999" ServerError, "100" OfflineError, and any other code, including null,
			// GeneralError.
			if ("0".equals(responseCode)) {
				success = false;
				successResult = "Wronglic";
			} else if ("1".equals(responseCode)) {
				success = false;
				successResult = "AllLicUsed";
			} else if ("2".equals(responseCode)) {
				success = true;
				successResult = "Thankyou";
			} else if ("3".equals(responseCode)) {
				success = true;
				successResult = "Thankyou";
			} else if ("99".equals(responseCode)) {
				success = false;
				successResult = "ServerError";
			} else if ("999".equals(responseCode)) {
				success = false;
				successResult = "ServerError";
			} else if ("100".equals(responseCode)) {
				success = false;
				successResult = "OfflineError";
			} else {
				success = false;
				successResult = "GeneralError";
			}
		}

		if (success) {
			// open on the message box blocks until it is dismissed, so the key is saved and
			// activated only after the user closes this message.
			MessageBox messageBox = new MessageBox(dialog.shell,SWT.OK | SWT.ICON_INFORMATION);

			messageBox.setMessage(Translator.getInstance().translate(successResult));
			messageBox.open();

			// The key is stored and saved to config.xml before activateLicense is called, and
			// registered is set before the shell closes so that RegisterDialog.open returns true.
			XmlConfig.getInstance("config.xml").setCode(dialog.licenseKeyText.getText().trim());
			XmlConfig.getInstance("config.xml").saveConfig("config.xml");
			
			SearchConfig.activateLicense(dialog.licenseKeyText.getText().trim());
			
			dialog.registered = true;
			dialog.shell.close();
		} else {
			MessageBox messageBox = new MessageBox(dialog.shell,SWT.OK | SWT.ICON_INFORMATION);

			messageBox.setMessage(Translator.getInstance().translate(successResult));
			messageBox.open();
		}
	}
}
