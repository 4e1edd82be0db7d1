/*
 * Modal dialog that asks for a display language and returns the combo's text, an English language
 * name rather than a code. open builds the widgets and preselects an entry from the constructor's
 * language code. It then centers the shell on the parent and runs its own event loop until the
 * shell is disposed. LanguageOkListener stores the chosen text in selectedLanguage and closes the
 * shell, which ends that loop.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LanguageDialog extends Dialog {

	Shell shell;
	Combo languageCombo;
	String selectedLanguage;
	/**
	 * Stays null when the (Shell, int) constructor is used, which leads open to preselect English.
	 */
	private String languageCode;

	public LanguageDialog(Shell parent, int style) {
		super(parent, style);
	}

	public LanguageDialog(Shell parent, String languageCode) {
		this(parent, 0);
		this.languageCode = languageCode;
	}

	public String open() {
		Shell parent = getParent();
		shell = new Shell(parent, SWT.TITLE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
		shell.setText("Language Selection");
		FormLayout layout1 = new FormLayout();
		layout1.marginLeft = SearchHelper.scaleByDpi(10);
		layout1.marginTop = SearchHelper.scaleByDpi(10);

		layout1.marginRight = SearchHelper.scaleByDpi(10);
		layout1.marginBottom = SearchHelper.scaleByDpi(10);
		shell.setLayout(layout1);

		Button okButton = new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new LanguageOkListener(this));
		okButton.setText("OK");

		Label label1 = new Label(shell, SWT.WRAP);
		label1.setText("Select the language:");

		// Without SWT.READ_ONLY the combo is editable, so the returned text can be anything typed
		// into it, not only one of the listed names.
		languageCombo = new Combo(shell, SWT.NONE);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(label1, 0, SWT.CENTER);
		fd_text.left = new FormAttachment(label1, SearchHelper.scaleByDpi(10),
				SWT.TRAIL);
		languageCombo.setLayoutData(fd_text);

		// Taiwan doesn't do Japanese
		if ("Taiwan".equals(RegionSetting.region)) {
			languageCombo.setItems(new String[] { "Chinese Simplified",
					"Chinese Traditional", "English" });
		} else {
			languageCombo.setItems(new String[] { "Chinese Simplified",
					"Chinese Traditional", "English", "Japanese" });
		}
		
		// Each code picks an index in the list above: "0" is Chinese Simplified, "3" Chinese
		// Traditional, "2" English and "1" Japanese; null or any other code gives English.
		if ("1".equals(languageCode)) {
			languageCombo.select(3);
		} else if ("2".equals(languageCode)) {
			languageCombo.select(2);
		} else if ("3".equals(languageCode)) {
			languageCombo.select(1);
		} else if ("0".equals(languageCode)) {
			languageCombo.select(0);
		} else {			
			languageCombo.select(2);			
		}
				
		// Taiwan shouldn't have Japanese
		if ("Taiwan".equals(RegionSetting.region) && "1".equals(languageCode)) {
			// For code "1" in Taiwan, index 3 has no item because the list ends at English, so
			// Chinese Traditional is chosen instead.
			languageCombo.select(1);
		}
		// closed without OK (Esc): the preselected language
		selectedLanguage = languageCombo.getText();

		// Language select button
		FormData fd_okButton = new FormData();
		fd_okButton.top = new FormAttachment(languageCombo,
				SearchHelper.scaleByDpi(10));
		fd_okButton.right = new FormAttachment(languageCombo, 0, SWT.RIGHT);
		fd_okButton.width = SearchHelper.scaleByDpi(80);
		okButton.setLayoutData(fd_okButton);

		// The shell is packed before its size is read, so the centering below uses the final size.
		shell.pack(true);

		Point parentSize = parent.getSize();
		Point parentLocation = parent.getLocation();

		Point mySize = shell.getSize();

		int locationX, locationY;
		// Centers on the parent: a parent at x=100 and 800 wide, with a dialog 300 wide, gives 100
		// + 400 - 150 = 350.
		locationX = parentLocation.x + parentSize.x / 2 - mySize.x / 2;
		locationY = parentLocation.y + parentSize.y / 2 - mySize.y / 2;

		shell.setLocation(locationX, locationY);

		shell.open();

		Display display = parent.getDisplay();
		// open blocks here until the shell is disposed, whether by OK or by closing the window,
		// and only then returns selectedLanguage.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return selectedLanguage;
	}
}
