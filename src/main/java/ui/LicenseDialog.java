/*
 * Builds and runs a modal license dialog that welcomes a trial user or reports an expired trial,
 * and returns whether the program may continue. show creates the shell, picks the notice text from
 * the day count and configuration, and lays out a right-aligned row of Buy, Cancel, Register and,
 * while days remain, Trial buttons. It then loops until the shell is disposed. The shared
 * registered flag carries the outcome: Cancel clears it, while successful validation or
 * TrialButtonListener sets it before closing. Register reveals a hidden key field, proxy link and
 * Validate button.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.lang.Translator;
import app.text.SearchConfig;
import app.text.UrlFetcher;
import app.text.XmlConfig;

public class LicenseDialog extends Dialog {
	private Text licenseKeyField;
	private Link proxyLink;
	Shell shell;
	/**
	 * Days left in the trial: zero or more selects the welcome or notice text and adds the Trial
	 * button, while a negative value selects the expired message.
	 */
	private long daysLeft;
	/**
	 * Result returned by show. It is set true on entry and changed only by the Cancel, Validate
	 * and Trial handlers before they close the shell.
	 */
	boolean registered;
	private Label noticeLabel;
	private Button validateButton;
	
	public LicenseDialog(Shell parent, int style, long days) {
		super(parent, style);
		daysLeft = days;
	}

	public LicenseDialog(Shell parent, long days) {
		this(parent, 0, days);
	}
	
	/**
	 * The title joins the translated Title and Version with an agent suffix when the index-agent
	 * setting is "1" and a client suffix when it is "0"; any other value gets no suffix. It needs
	 * shell to exist, so it runs only after show creates it.
	 */
	private void updateTitle() {
		String title = "";
		if("1".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			title = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version")+ Translator.getInstance().translate("TitleAgent"); 
		} else if("0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			title = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version")+ Translator.getInstance().translate("TitleClient"); 
		} else {
			title = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version");
		}
		shell.setText(title);
	}

	public boolean show() {
		registered = true;

		Shell parent = getParent();
		int shellStyle = SWT.TITLE|SWT.BORDER|SWT.APPLICATION_MODAL;
		// A positive resize setting makes the dialog resizable; zero or less keeps it fixed.
		if(XmlConfig.getInstance("config.xml").getResize() > 0) {
			shellStyle |= SWT.RESIZE;
		}
		shell = new Shell(parent, shellStyle);
		// Escape traversal is vetoed, so the dialog closes only through a button handler that has
		// decided registered.
		shell.addListener(SWT.Traverse, new CloseVetoListener(this));
		updateTitle();
		FormLayout layout = new FormLayout();
		layout.marginLeft = SearchHelper.scaleByDpi(10);
		layout.marginTop = SearchHelper.scaleByDpi(10);
		layout.marginRight = SearchHelper.scaleByDpi(10);
		layout.marginBottom = SearchHelper.scaleByDpi(10);
		shell.setLayout(layout);

		noticeLabel = new Label(shell, SWT.WRAP);
		// With days remaining, the text is a welcome when the index directory is "none" and the
		// notice otherwise; legacy mode replaces both with a fixed test-version message.
		if(daysLeft >= 0) {
			if("none".equals(XmlConfig.getInstance("config.xml").getIndexDir())) {
				if(SearchHelper.legacyMode) {
					noticeLabel.setText("全文検索くん内部テストバージョンです。");					
				} else {
					noticeLabel.setText(Translator.getInstance().translate("Welcome"));
				}
			} else {
				if(SearchHelper.legacyMode) {
					noticeLabel.setText("全文検索くん内部テストバージョンです。");					
				} else {
					noticeLabel.setBounds(SearchHelper.scaleByDpi(5), SearchHelper.scaleByDpi(6), SearchHelper.scaleByDpi(515), SearchHelper.scaleByDpi(107));
					noticeLabel.setText(Translator.getInstance().translate("Notice"));
				}
			}

		} else {
			// The expired pattern receives the days overdue as a positive number; for example,
			// daysLeft -3 fills in 3.
			String msg = String.format(Translator.getInstance().translate("Expired"), Math.abs(daysLeft));
			noticeLabel.setText(msg);
		}
		
		Button registerButton = new Button(shell, SWT.NONE);
		
		// Show the license key field, proxy link and validate button below the buttons
		registerButton.addListener (SWT.Selection, event -> {
			// Layout data is attached only when Register is clicked. The lambda reads
			// licenseKeyField, proxyLink and validateButton at click time, after show has created
			// them further down. The key field spans the notice label's width below the button
			// row, the link sits under it, and Validate is right-aligned with the field on the
			// link's row.
			FormData textData5 = new FormData();
			textData5.top = new FormAttachment (registerButton, SearchHelper.scaleByDpi(10));
			textData5.left = new FormAttachment (noticeLabel, 0, SWT.LEFT);
			textData5.right = new FormAttachment (noticeLabel, 0, SWT.RIGHT);
			licenseKeyField.setLayoutData(textData5);
			FormData linkData = new FormData();
			linkData.top = new FormAttachment (licenseKeyField, SearchHelper.scaleByDpi(10));
			proxyLink.setLayoutData(linkData);
			FormData data = new FormData();
			data.top = new FormAttachment (proxyLink, 0, SWT.CENTER);
			data.right = new FormAttachment (licenseKeyField, 0, SWT.RIGHT);
			data.width = SearchHelper.scaleByDpi(90);
			validateButton.setLayoutData(data);		
			licenseKeyField.setVisible(true);
			proxyLink.setVisible(true);
			validateButton.setVisible(true);
			// Repacking grows the shell to fit the newly visible controls.
			shell.pack(true);
			// A stored code is prefilled unless it is empty or "none".
			String code = XmlConfig.getInstance("config.xml").getCode();
			if(!code.isEmpty() && !code.equals("none")) {
				licenseKeyField.setText(code);
			}
		});
		registerButton.setText(Translator.getInstance().translate("Register"));

		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addListener (SWT.Selection, event -> {
			registered = false;
			shell.close();
		});		
		cancelButton.setText(Translator.getInstance().translate("Cancel"));
		
		Button continueButton = null;
		// The Trial button exists only while days remain. Its caption joins Trial1, the configured
		// remaining days and Trial2.
		if(daysLeft >= 0) {
			continueButton = new Button(shell, SWT.NONE);
			continueButton.addSelectionListener(new TrialButtonListener(this));
			if(SearchHelper.legacyMode) {
				continueButton.setText("テスト");
			} else {
				continueButton.setText(Translator.getInstance().translate("Trial1") + XmlConfig.getInstance("config.xml").getRemainingDays() + Translator.getInstance().translate("Trial2"));
			}
		}

		validateButton = new Button(shell, SWT.NONE);
		validateButton.addListener (SWT.Selection, event -> {
			boolean flag = false;
			String msg = "Wronglic";
			// An empty key skips the check and reports Wronglic. Otherwise the trimmed key is
			// verified and the reply is mapped to a message: "2" or "3" succeed with Thankyou, "0"
			// gives Wronglic, "1" AllLicUsed, "99" or "999" ServerError, "100" OfflineError, and
			// anything else, null included, GeneralError.
			if (!licenseKeyField.getText().isEmpty()) {
				String reply = SearchConfig.verifyLicense(licenseKeyField.getText().trim());
				flag = false;
				msg = "Wronglic";
				if("0".equals(reply)) {
					flag = false;
					msg = "Wronglic";
				} else if("1".equals(reply)) {
					flag = false;
					msg = "AllLicUsed";
				} else if("2".equals(reply) || "3".equals(reply)) {
					flag = true;
					msg = "Thankyou";
				} else if("99".equals(reply) || "999".equals(reply)) {
					flag = false;
					msg = "ServerError";
				} else if("100".equals(reply)) {
					flag = false;
					msg = "OfflineError";
				} else {
					flag = false;
					msg = "GeneralError";
				}
			}
			// On success, the key text as typed is saved to config.xml and activated, and the
			// dialog closes with show returning true. On failure, only the message is shown and
			// the dialog stays open for another try.
			if(flag) {
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				messageBox.setMessage(Translator.getInstance().translate(msg));
				messageBox.open();
				XmlConfig.getInstance("config.xml").setCode(licenseKeyField.getText());
				XmlConfig.getInstance("config.xml").saveConfig("config.xml");
				SearchConfig.activateLicense(licenseKeyField.getText());
				registered = true;
				shell.close();
			} else {
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				messageBox.setMessage(Translator.getInstance().translate(msg));
				messageBox.open();
				return;
			}			
		});
		licenseKeyField = new Text(shell, SWT.BORDER);
		licenseKeyField.setMessage(Translator.getInstance().translate("LicenseKey"));

		proxyLink = new Link(shell, SWT.NONE);
		String str = Translator.getInstance().translate("ProxySetting");
		proxyLink.setText("<a>" + str + "</a>");

		validateButton.setText(Translator.getInstance().translate("Validate"));
		// hidden until Register is pressed
		licenseKeyField.setVisible(false);
		proxyLink.setVisible(false);
		validateButton.setVisible(false);
		// The link opens a proxy settings dialog over this shell.
		proxyLink.addListener (SWT.Selection, event -> new ProxySettingDialog(shell).show());

		Button buyButton = new Button(shell, SWT.NONE);
		// Buy resolves the translated onlinebuy address through UrlFetcher and opens it with the
		// system's default program.
		buyButton.addListener (SWT.Selection, event -> Program.launch(UrlFetcher.resolve(Translator.getInstance().translate("onlinebuy"))));
		buyButton.setText(Translator.getInstance().translate("Buy"));
		
		// The notice label fixes the dialog width at 540 scaled pixels, and each button sits 10
		// scaled pixels below it. Buttons chain right to left starting from Buy, which is
		// right-aligned with the label.
		FormData data = new FormData();
		data.width = SearchHelper.scaleByDpi(540);
		noticeLabel.setLayoutData(data);
		FormData data3 = new FormData();
		data3.top = new FormAttachment (noticeLabel, SearchHelper.scaleByDpi(10));
		data3.right = new FormAttachment (noticeLabel, 0, SWT.RIGHT);
		data3.width = SearchHelper.scaleByDpi(100);
		buyButton.setLayoutData(data3);
		FormData data2 = new FormData();
		data2.top = new FormAttachment (noticeLabel, SearchHelper.scaleByDpi(10));
		data2.width = SearchHelper.scaleByDpi(100);
		// An offset of -(10 + width) from Buy's left edge puts Cancel's right edge 10 pixels left
		// of Buy. At 100% scale, Cancel's left edge lies 110 pixels left of Buy's.
		data2.left = new FormAttachment (buyButton, (-SearchHelper.scaleByDpi(10) - data2.width), SWT.LEFT);
		cancelButton.setLayoutData(data2);
		FormData data4 = new FormData();
		data4.top = new FormAttachment (noticeLabel, SearchHelper.scaleByDpi(10));
		data4.width = SearchHelper.scaleByDpi(135);
		// Register follows the same rule against Cancel, giving an offset of -(10 + 135) = -145 at
		// 100% scale.
		data4.left = new FormAttachment (cancelButton, (-SearchHelper.scaleByDpi(10) - data4.width), SWT.LEFT);
		registerButton.setLayoutData(data4);
		if(continueButton != null && !continueButton.isDisposed()) {
			FormData data6 = new FormData();
			data6.top = new FormAttachment (noticeLabel, SearchHelper.scaleByDpi(10));
			data6.width = SearchHelper.scaleByDpi(180);
			// Trial chains left of Register the same way, with a width of 180.
			data6.left = new FormAttachment (registerButton, (-SearchHelper.scaleByDpi(10) - data6.width), SWT.LEFT);
			continueButton.setLayoutData(data6);
		}
		
		shell.pack(true);

		// Position at center of parent
		Point parentSize = parent.getSize ();
		// The dialog is centred over the parent. For example, a parent at x 100 that is 800 wide,
		// with a 400-wide dialog, gives x = 100 + 400 - 200 = 300.
		Point location = parent.getLocation();
		Point mySize = shell.getSize ();
		shell.setLocation((location.x + parentSize.x / 2 - mySize.x / 2),
				(location.y + parentSize.y / 2 - mySize.y / 2));
		shell.open();
		Display display = parent.getDisplay();

		// Events are dispatched until a handler closes the shell, so show returns only after the
		// user's choice has set registered.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return registered;
	}
}
