/*
 * Modal dialog that edits a FilterSettings object through one checkbox per file type plus an
 * "other" checkbox and a text box for extra patterns. transfer(true) copies the settings into the
 * widgets and transfer(false) copies them back; show() calls the first after opening, and
 * OkFilterListener calls the second before marking the dialog accepted. show() returns accepted
 * once its event loop sees the shell disposed, so the caller learns whether OK was pressed. The
 * listener classes use the package-private shell, accepted, otherButton and otherText fields and
 * the package-private methods.
 */
package ui;

import app.lang.Translator;
import app.text.FilterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FilterDialog extends Dialog {

	Shell shell;
	/**
	 * Set false at the start of every show(); only OkFilterListener sets it true, and
	 * CancelFilterListener sets it false again.
	 */
	boolean accepted;

	/**
	 * May be null; reset() replaces a null value with a new FilterSettings.
	 */
	private FilterSettings filter = null;

	private Button xlsButton;
	private Button xlsxButton;
	private Button docButton;
	private Button docxButton;
	private Button pptButton;
	private Button pptxButton;
	private Button wriButton;
	private Button pdfButton;
	private Button txtButton;
	private Button csvButton;
	private Button htmlButton;
	private Button rtfButton;
	Button otherButton;
	Text otherText;

	public FilterDialog(Shell shell, FilterSettings filter) {

		super(shell, SWT.NONE);
		this.filter = filter;

	}

	/**
	 * true copies settings into widgets, false copies widgets into settings, and both do nothing
	 * when filter is null. The widgets are created in show(), so this, reset() and setHint() may
	 * only run after show() has built them.
	 */
	final void transfer(boolean to) {
		if (to) {
			if (filter != null) {
				xlsxButton.setSelection(filter.xlsx);
				xlsButton.setSelection(filter.xls);
				docxButton.setSelection(filter.docx);
				docButton.setSelection(filter.doc);
				pptxButton.setSelection(filter.pptx);
				pptButton.setSelection(filter.ppt);
				wriButton.setSelection(filter.wri);
				pdfButton.setSelection(filter.pdf);
				txtButton.setSelection(filter.txt);
				csvButton.setSelection(filter.csv);
				htmlButton.setSelection(filter.html);
				rtfButton.setSelection(filter.rtf);
				otherButton.setSelection(filter.other);
				otherText.setText(filter.otherTypes);
			}

		} else {
			if (filter != null) {
				filter.xlsx = xlsxButton.getSelection();
				filter.xls = xlsButton.getSelection();
				filter.docx = docxButton.getSelection();
				filter.doc = docButton.getSelection();
				filter.pptx = pptxButton.getSelection();
				filter.ppt = pptButton.getSelection();
				filter.wri = wriButton.getSelection();
				filter.pdf = pdfButton.getSelection();
				filter.txt = txtButton.getSelection();
				filter.csv = csvButton.getSelection();
				filter.html = htmlButton.getSelection();
				filter.rtf = rtfButton.getSelection();
				filter.other = otherButton.getSelection();
				// The translated hint string counts as no patterns: text exactly equal to it is
				// stored as an empty otherTypes.
				filter.otherTypes = otherText.getText();
				String initValue = Translator.getInstance().translate("FilterDlgTxtFileTypeInit");
				if (initValue.equals(filter.otherTypes)) {
					filter.otherTypes = "";
				}

			}
		}
	}

	/**
	 * Creates settings if none were given, restores them with FilterSettings.reset and shows the
	 * result, so the next OK writes into that object.
	 */
	final void reset() {
		if (filter == null)
			filter = new FilterSettings();
		filter.reset();
		transfer(true);
	}

	final void setHint() {
		// Text.setMessage shows this prompt only while the box is empty; it is never part of
		// getText().
		otherText.setMessage(Translator.getInstance().translate("FilterDlgTxtFileTypeInit"));
	}

	public boolean show() {

		accepted = false;

		String title = Translator.getInstance().translate("FileSelectDlg"); 

		Shell parent = getParent();
		this.shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE);
		this.shell.setText(title);
		// The size is set before centering because the centering below reads it back.
		this.shell.setSize(SearchHelper.scaleByDpi(562), SearchHelper.scaleByDpi(283));

		// get center position
		Point size = parent.getSize();
		Point location = parent.getLocation();
		Point dlgSize = shell.getSize();
		// Example: a parent at x 200 and 1000 wide with a dialog 562 wide gives rx = 200 + 500 -
		// 281 = 419.
		int rx = location.x + size.x / 2 - dlgSize.x / 2;
		int ry = location.y + size.y / 2 - dlgSize.y / 2;
		this.shell.setLocation(rx, ry);

		Button cancelButton = new Button(this.shell, SWT.NONE);
		cancelButton.addSelectionListener(new CancelFilterListener(this));
		cancelButton.setBounds(SearchHelper.scaleByDpi(446), SearchHelper.scaleByDpi(207), SearchHelper.scaleByDpi(100), SearchHelper.scaleByDpi(30));
		cancelButton.setText(Translator.getInstance().translate("Cancel")); 

		// Checkboxes form a grid: columns at x 10, 141, 255 and 384, rows at y 22, 59 and 95, with
		// "other" and its text box at y 130 and the buttons at y 207.
		xlsButton = new Button(this.shell, SWT.CHECK);
		xlsButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		xlsButton.setText("*.xls"); 

		docButton = new Button(this.shell, SWT.CHECK);
		docButton.setText("*.doc"); 
		docButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		pptButton = new Button(this.shell, SWT.CHECK);
		pptButton.setText("*.ppt"); 
		pptButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		xlsxButton = new Button(this.shell, SWT.CHECK);
		xlsxButton.setText("*.xlsx"); 
		xlsxButton.setBounds(SearchHelper.scaleByDpi(141), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		docxButton = new Button(this.shell, SWT.CHECK);
		docxButton.setText("*.docx"); 
		docxButton.setBounds(SearchHelper.scaleByDpi(141), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		pptxButton = new Button(this.shell, SWT.CHECK);
		pptxButton.setText("*.pptx"); 
		pptxButton.setBounds(SearchHelper.scaleByDpi(141), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		wriButton = new Button(this.shell, SWT.CHECK);
		wriButton.setText("*.wri"); 
		wriButton.setBounds(SearchHelper.scaleByDpi(255), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		pdfButton = new Button(this.shell, SWT.CHECK);
		pdfButton.setText("*.pdf"); 
		pdfButton.setBounds(SearchHelper.scaleByDpi(255), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		txtButton = new Button(this.shell, SWT.CHECK);
		txtButton.setText("*.txt"); 
		txtButton.setBounds(SearchHelper.scaleByDpi(255), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));

		csvButton = new Button(this.shell, SWT.CHECK);
		csvButton.setText("*.csv"); 
		csvButton.setBounds(SearchHelper.scaleByDpi(384), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(137), SearchHelper.scaleByDpi(30));

		htmlButton = new Button(this.shell, SWT.CHECK);
		htmlButton.setText("*.htm;*.html"); 
		htmlButton.setBounds(SearchHelper.scaleByDpi(384), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(137), SearchHelper.scaleByDpi(30));

		rtfButton = new Button(this.shell, SWT.CHECK);
		rtfButton.setText("*.rtf"); 
		rtfButton.setBounds(SearchHelper.scaleByDpi(384), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(137), SearchHelper.scaleByDpi(30));

		otherButton = new Button(this.shell, SWT.CHECK);
		otherButton.setText("other"); 
		otherButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(130), SearchHelper.scaleByDpi(94), SearchHelper.scaleByDpi(30));

		otherText = new Text(this.shell, SWT.BORDER);
		// Starts gray; OtherTextKeyListener switches it to black on the first key press.
		otherText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		otherText.addKeyListener(new OtherTextKeyListener(this));
		otherText.setBounds(SearchHelper.scaleByDpi(110), SearchHelper.scaleByDpi(130), SearchHelper.scaleByDpi(411), SearchHelper.scaleByDpi(30));

		Button okButton = new Button(this.shell, SWT.NONE);
		okButton.addSelectionListener(new OkFilterListener(this));
		okButton.setText("OK");
		okButton.setBounds(SearchHelper.scaleByDpi(331), SearchHelper.scaleByDpi(207), SearchHelper.scaleByDpi(100), SearchHelper.scaleByDpi(30));

		Button resetButton = new Button(this.shell, SWT.NONE);
		resetButton.addSelectionListener(new ResetFilterListener(this));
		resetButton.setText(Translator.getInstance().translate("Reset")); 
		resetButton.setBounds(SearchHelper.scaleByDpi(218), SearchHelper.scaleByDpi(207), SearchHelper.scaleByDpi(100), SearchHelper.scaleByDpi(30));

		this.shell.open();
		// transfer(true) needs every widget created above; setHint then supplies the empty-box
		// prompt.
		transfer(true);
		setHint();
		Display display = parent.getDisplay();
		while (!this.shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		// Reflects the last handled button: true after OK, false after Cancel or any other close.
		return accepted;
	}
}
