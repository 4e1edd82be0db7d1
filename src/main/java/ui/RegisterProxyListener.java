/*
 * Opens the proxy settings dialog over the register dialog's shell when the link is clicked,
 * leaving the register dialog open with its entered key in place.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RegisterProxyListener extends SelectionAdapter {

	final RegisterDialog dialog;

	RegisterProxyListener(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent evt) {
		// Proxy Setting
		(new ProxySettingDialog(dialog.shell)).show();
	}
}
