/*
 * Modal dialog for entering a license key; open returns whether registration succeeded. All
 * widgets are created first, then a FormLayout places the key field beside the label and the proxy
 * link below it. Cancel and OK share the link's row and line up with the field's right edge. After
 * packing and centering on the parent, open runs the event loop until the shell is disposed.
 * RegisterOkListener sets registered and closes the shell on success; Cancel or closing the window
 * leaves it false.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.lang.Translator;

public class RegisterDialog extends Dialog {

	// Registered yet?
	boolean registered = false;
	
	/**
	 * Package-visible so the OK, Cancel and proxy listeners can read the key and close or own
	 * dialogs on this shell.
	 */
	Shell shell;
	Text licenseKeyText;

	public RegisterDialog(Shell parent, int style) {
		super(parent, style);
	}

	public RegisterDialog(Shell parent) {
		this(parent, 0);
	}

	public boolean open() {
		Shell parent = getParent();

		shell = new Shell(parent, SWT.TITLE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
		shell.setText(Translator.getInstance().translate("Register"));
				
		Button okButton = new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new RegisterOkListener(this));
		okButton.setText("OK");

		Label label1 = new Label(shell, SWT.WRAP);
		label1.setText(Translator.getInstance().translate("Register"));

		licenseKeyText = new Text(shell, SWT.BORDER);
		
		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.setText(Translator.getInstance().translate("Cancel"));
		cancelButton.addSelectionListener(new RegisterCancelListener(this));

		Link link = new Link(shell, SWT.NONE);

		// The hint text is shown only while the field is empty and is not part of getText, so
		// RegisterOkListener still sees an empty string.
		licenseKeyText.setMessage(Translator.getInstance().translate(
				"LicenseKey"));
		
		link.setText("<a>" + Translator.getInstance().translate("ProxySetting") + "</a>");
		
		link.addSelectionListener(new RegisterProxyListener(this));

		FormLayout layout1 = new FormLayout();
		layout1.marginLeft = SearchHelper.scaleByDpi(10);
		layout1.marginTop = SearchHelper.scaleByDpi(10);

		layout1.marginRight = SearchHelper.scaleByDpi(10);
		layout1.marginBottom = SearchHelper.scaleByDpi(10);
		shell.setLayout(layout1);

		// The key field is centered vertically on the label, starts 10 scaled pixels after the
		// label's trailing edge and is 300 scaled pixels wide.
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(label1, 0, SWT.CENTER);
		fd_text.left = new FormAttachment(label1, SearchHelper.scaleByDpi(10),
				SWT.TRAIL);
		fd_text.width = SearchHelper.scaleByDpi(300);
		licenseKeyText.setLayoutData(fd_text);

		FormData fd_link = new FormData();
		// The link sits 15 scaled pixels below the label and has no left attachment, so it starts
		// at the left margin.
		fd_link.top = new FormAttachment(label1, SearchHelper.scaleByDpi(15));
		link.setLayoutData(fd_link);

		FormData fd_cancelButton = new FormData();
		fd_cancelButton.top = new FormAttachment(link, 0, SWT.CENTER);
		// Cancel's right edge follows the key field's right edge, and OK is placed 10 scaled
		// pixels left of Cancel, so both buttons move with the field's width.
		fd_cancelButton.right = new FormAttachment(licenseKeyText, 0, SWT.RIGHT);
		fd_cancelButton.width = SearchHelper.scaleByDpi(100);
		cancelButton.setLayoutData(fd_cancelButton);

		FormData fd_okButton = new FormData();
		fd_okButton.top = new FormAttachment(link, 0, SWT.CENTER);
		fd_okButton.width = SearchHelper.scaleByDpi(100);
		fd_okButton.right = new FormAttachment(cancelButton,
				-SearchHelper.scaleByDpi(10), SWT.LEFT);
		okButton.setLayoutData(fd_okButton);

		shell.pack(true);

		Point parentSize = parent.getSize();
		Point parentLocation = parent.getLocation();

		Point mySize = shell.getSize();

		int locationX, locationY;
		locationX = (int) parentLocation.x + parentSize.x / 2 - mySize.x / 2;
		locationY = (int) parentLocation.y + parentSize.y / 2 - mySize.y / 2;

		shell.setLocation(locationX, locationY);

		shell.open();

		Display display = parent.getDisplay();
		// open blocks here until the shell is disposed and then returns the registered flag set by
		// RegisterOkListener.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return registered;
	}
}
