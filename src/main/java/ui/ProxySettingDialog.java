/*
 * Modal dialog that edits the proxy host, port, on/off flag, user name and password stored in
 * config.xml through XmlConfig. show() builds the widgets and loads the current values. It
 * arranges them with FormLayout attachments, centres the shell on its parent, then runs its own
 * event loop until the shell is disposed. The OK handler validates the input, writes all six
 * settings, saves, sets confirmed and closes; cancel only closes, so show() returns false. The
 * proxy check box also enables or disables the authentication check box, and the credential fields
 * are editable only when that box is both checked and enabled.
 */
package ui;

import app.text.XmlConfig;
import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ProxySettingDialog extends org.eclipse.swt.widgets.Dialog
{

	private Shell shell;
	private Text proxyHostText;
	private Label proxyHostLabel;
	private Label proxyPortLabel;
	/**
	 * Set only by the OK handler after a successful save, and returned by show().
	 */
	boolean confirmed = false;
	private Text proxyPortText;
	private Button enableProxyCheck;
	private Button authenCheck;
	private Label usernameLabel;
	private Text usernameText;
	private Label passwordLabel;
	private Text passwordText;
	private Button cancelButton;

	private ProxySettingDialog(Shell parent, int style)
	{
		super(parent, style);
	}

	public ProxySettingDialog(Shell parent)
	{
		// Callers get the default style 0; the style-taking constructor is private.
		this(parent, 0);
	}

	public boolean show()
	{
		Shell parent = getParent();
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		shell = new Shell(parent, SWT.TITLE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
		FormLayout layout = new FormLayout();
		layout.marginLeft = SearchHelper.scaleByDpi(10);
		layout.marginTop = SearchHelper.scaleByDpi(10);
		layout.marginRight = SearchHelper.scaleByDpi(10);
		layout.marginBottom = SearchHelper.scaleByDpi(10);
		shell.setLayout(layout);
		shell.setText(Translator.getInstance().translate("ProxySetting"));

		Button configButton = new Button(shell, SWT.NONE);
		configButton.addListener(SWT.Selection, newEvent ->
		{
			String proxy = proxyHostText.getText();
			String proxyPort = proxyPortText.getText();
			boolean enableProxy = enableProxyCheck.getSelection();
			// Host and port are required only when the proxy is enabled, and whitespace-only text
			// counts as empty. The failing check shows a message and keeps the dialog open.
			if (enableProxy
					&& (proxy.trim().isEmpty() || proxyPort.trim().isEmpty()))
			{
				MessageBox messageBox = new MessageBox(shell, SWT.OK
						| SWT.ICON_INFORMATION);
				messageBox.setMessage(Translator.getInstance().translate(
						"ProxyPortNotEmpty"));
				messageBox.open();
				return;
			}
			String username = usernameText.getText();
			String password = passwordText.getText();
			// Login counts as enabled only if the authentication box is checked and also enabled.
			// The box is disabled whenever the proxy box is unchecked, so login is then treated as
			// off.
			boolean enableLogin = authenCheck.getSelection()
					&& authenCheck.getEnabled() ? true : false;
			if (enableLogin
					&& (username.trim().isEmpty() || password.trim().isEmpty()))
			{
				MessageBox messageBox = new MessageBox(shell, SWT.OK
						| SWT.ICON_INFORMATION);
				messageBox.setMessage(Translator.getInstance().translate(
						"UserPassNotEmpty"));
				messageBox.open();
				return;
			}

			// Host, port and credentials are written even when the proxy or login is off, so the
			// entered values stay in the config. The host is trimmed but the port is stored as
			// typed. save() runs once after all setters.
			XmlConfig.getInstance("config.xml").setProxy(
					proxy.trim());
			XmlConfig.getInstance("config.xml").setProxyPort(
					proxyPort);
			if (enableProxy)
			{
				XmlConfig.getInstance("config.xml").setProxyEnable(
						"1");
			} else
			{
				XmlConfig.getInstance("config.xml").setProxyEnable(
						"0");
			}
			XmlConfig.getInstance("config.xml")
					.setProxyUser(username);
			XmlConfig.getInstance("config.xml")
					.setProxyPass(password);
			if (enableLogin)
			{
				XmlConfig.getInstance("config.xml")
						.setProxyAuthEnable("1");
			} else
			{
				XmlConfig.getInstance("config.xml")
						.setProxyAuthEnable("0");
			}
			XmlConfig.getInstance("config.xml").save();
			// Set before close so that show() sees true once its loop ends.
			confirmed = true;
			shell.close();
		});
		configButton.setText("OK");
		proxyHostLabel = new Label(shell, SWT.WRAP);
		proxyHostText = new Text(shell, SWT.BORDER);

		proxyPortLabel = new Label(shell, SWT.WRAP);
		proxyPortText = new Text(shell, SWT.BORDER);

		enableProxyCheck = new Button(shell, SWT.CHECK);
		cancelButton = new Button(shell, SWT.NONE);
		enableProxyCheck.addListener(SWT.Selection, newEvent ->
		{
			updateProxyFieldsEnabled();
		});
		authenCheck = new Button(shell, SWT.CHECK);
		authenCheck.addListener(SWT.Selection, newEvent ->
		{
			updateAuthFieldsEnabled();
		});

		usernameLabel = new Label(shell, SWT.WRAP);
		usernameText = new Text(shell, SWT.BORDER);

		passwordLabel = new Label(shell, SWT.WRAP);
		passwordText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		proxyHostLabel.setText(Translator.getInstance().translate("Proxy"));
		proxyPortLabel.setText(Translator.getInstance().translate("Port"));
		enableProxyCheck.setText(Translator.getInstance().translate(
				"EnableProxy"));
		authenCheck.setText(Translator.getInstance().translate("Authen"));
		usernameLabel
				.setText(Translator.getInstance().translate("Username"));
		passwordLabel
				.setText(Translator.getInstance().translate("Password"));
		// The fields are filled before the check boxes are set, so the enabling state affects only
		// whether they can be edited, not their content.
		String proxy = XmlConfig.getInstance("config.xml")
				.getProxy();
		proxyHostText.setText(proxy);
		String proxyPort = XmlConfig.getInstance("config.xml")
				.getProxyPort();
		proxyPortText.setText(proxyPort);
		String username = XmlConfig.getInstance("config.xml")
				.getProxyUser();
		usernameText.setText(username);
		String password = XmlConfig.getInstance("config.xml")
				.getProxyPass();
		passwordText.setText(password);
		cancelButton.addListener(SWT.Selection, newEvent ->
		{
			shell.close();
		});
		cancelButton
				.setText(Translator.getInstance().translate("Cancel"));

		// Flags are stored as strings, and any value other than "1" is treated as off.
		if ("1".equals(XmlConfig
				.getInstance("config.xml").getProxyEnable()))
		{
			enableProxyCheck.setSelection(true);
		} else
		{
			enableProxyCheck.setSelection(false);
		}
		if ("1".equals(XmlConfig
				.getInstance("config.xml")
				.getProxyAuthEnable()))
		{
			authenCheck.setSelection(true);
		} else
		{
			authenCheck.setSelection(false);
		}

		// Runs once after both boxes are set, so the initial enabling, including the credential
		// fields through updateAuthFieldsEnabled, matches the stored flags.
		updateProxyFieldsEnabled();

		FormData formData = new FormData();
		// The proxy check box has no attachment and sits at the top-left margin. Every other
		// control is placed relative to it or to a neighbour.
		formData.top = new FormAttachment(enableProxyCheck,
				SearchHelper.scaleByDpi(10));
		proxyHostLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(proxyHostLabel,
				SearchHelper.scaleByDpi(30));
		formData.top = new FormAttachment(proxyHostLabel, 0, SWT.CENTER);
		formData.width = SearchHelper.scaleByDpi(140);
		proxyHostText.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(proxyHostText,
				SearchHelper.scaleByDpi(20));
		formData.top = new FormAttachment(proxyHostText, 0, SWT.CENTER);
		proxyPortLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(proxyPortLabel,
				SearchHelper.scaleByDpi(35));
		formData.width = SearchHelper.scaleByDpi(80);
		formData.top = new FormAttachment(proxyPortLabel, 0, SWT.CENTER);
		proxyPortText.setLayoutData(formData);

		formData = new FormData();
		// The authentication box goes below the host label, and the user and password row below
		// that box.
		formData.top = new FormAttachment(proxyHostLabel,
				SearchHelper.scaleByDpi(10));
		authenCheck.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(authenCheck,
				SearchHelper.scaleByDpi(10));
		usernameLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(usernameLabel,
				SearchHelper.scaleByDpi(20));
		formData.top = new FormAttachment(usernameLabel, 0, SWT.CENTER);
		formData.width = SearchHelper.scaleByDpi(140);
		usernameText.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(usernameText,
				SearchHelper.scaleByDpi(20));
		formData.top = new FormAttachment(usernameText, 0, SWT.CENTER);
		passwordLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(passwordLabel,
				SearchHelper.scaleByDpi(20));
		formData.width = SearchHelper.scaleByDpi(80);
		formData.top = new FormAttachment(passwordLabel, 0, SWT.CENTER);
		passwordText.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(passwordText,
				SearchHelper.scaleByDpi(10));
		// Cancel is right-aligned with the password field and placed under it.
		formData.right = new FormAttachment(passwordText, 0, SWT.RIGHT);
		formData.width = SearchHelper.scaleByDpi(100);
		cancelButton.setLayoutData(formData);

		formData = new FormData();
		formData.width = SearchHelper.scaleByDpi(100);
		formData.top = new FormAttachment(cancelButton, 0, SWT.CENTER);
		// OK's left edge is cancel's left edge minus OK's own width and a 10-pixel gap. At 100%
		// scale, OK spans from 110 to 10 pixels left of cancel.
		formData.left = new FormAttachment(cancelButton, -formData.width
				- SearchHelper.scaleByDpi(10), SWT.LEFT);
		configButton.setLayoutData(formData);

		// Packing first gives the shell its real size, which the centring below reads.
		shell.pack(true);

		// パレントウィンドウの正中にコントロールを設定する。
		Point pPos = parent.getSize();
		Point pLoc = parent.getLocation();

		Point sPos = shell.getSize();
		// For example, with the parent at (100, 50) sized 800×600 and the dialog sized 400×200,
		// the location is (100+400-200, 50+300-100) = (300, 250).
		shell.setLocation(pLoc.x + pPos.x / 2 - sPos.x / 2, pLoc.y + pPos.y
				/ 2 - sPos.y / 2);

		shell.open();
		Display display = parent.getDisplay();
		// show() stays in this loop until OK, cancel or the window's close disposes the shell.
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		return confirmed;
	}

	private void updateProxyFieldsEnabled()
	{
		// Toggles the host and port controls together with the authentication box, then
		// re-evaluates the credential fields because their rule depends on that box being enabled.
		if (enableProxyCheck.getSelection())
		{
			proxyHostLabel.setEnabled(true);
			proxyHostText.setEnabled(true);
			proxyPortLabel.setEnabled(true);
			proxyPortText.setEnabled(true);
			authenCheck.setEnabled(true);
		} else
		{
			proxyHostLabel.setEnabled(false);
			proxyHostText.setEnabled(false);
			proxyPortLabel.setEnabled(false);
			proxyPortText.setEnabled(false);
			authenCheck.setEnabled(false);
		}

		updateAuthFieldsEnabled();
	}

	private void updateAuthFieldsEnabled()
	{
		// If the proxy box is unchecked, the credential fields are greyed out even when the
		// authentication box keeps its checked state.
		boolean authSelected = authenCheck.getSelection()
				&& authenCheck.getEnabled() ? true : false;
		if (authSelected)
		{
			usernameLabel.setEnabled(true);
			usernameText.setEnabled(true);
			passwordLabel.setEnabled(true);
			passwordText.setEnabled(true);
		} else
		{
			usernameLabel.setEnabled(false);
			usernameText.setEnabled(false);
			passwordLabel.setEnabled(false);
			passwordText.setEnabled(false);
		}
	}
}
