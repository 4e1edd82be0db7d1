/*
 * Modal filter dialog that edits a FilterSettings object in place and reports whether the user
 * accepted. show builds the controls, loads them from the filter with transferFilter(true), sets
 * enabled states, then runs its own event loop until the shell is disposed. Small listener classes
 * reach into the package-visible widgets and the accepted flag. OK copies the controls back and
 * sets accepted, Cancel clears it, Reset loads defaults, and the three checkboxes enable or
 * disable their groups. The custom-types box shows a translated placeholder while empty, and that
 * placeholder is never saved as a type list.
 */
package ui;

import app.lang.Translator;
import app.text.FilterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchFilterDialog extends Dialog {

	/**
	 * Created anew by each show call; the OK and Cancel listeners close it to end the event loop.
	 */
	Shell		shell;
	/**
	 * Result of the last show: reset to false when show begins, and set true only by the OK
	 * button.
	 */
	boolean		accepted;
	/**
	 * Edited in place, so the caller's object receives the values. It may be null, and then
	 * transfers do nothing until resetFilter creates one.
	 */
	private		FilterSettings	filter	=	null;
	
	/**
	 * Extension checkboxes, package-visible so CustomTypeTextListener can test whether any is
	 * checked.
	 */
	Button	xlsButton,		xlsxButton,		docButton,		docxButton, pptButton, pptxButton,
			wriButton,		pdfButton,		txtButton,		csvButton, htmlButton, rtfButton;
			
			
	/**
	 * otherButton stands for the list typed in customTypesText; fileTypeCheck turns the whole type
	 * filter on or off.
	 */
	Button	otherButton,	fileTypeCheck;		 
			
	private Button		timeCheck;
	
	Text		customTypesText;
	
	private DateTime	startDate,		endDate;
	private Label		startLabel,		endLabel;
	
	private	Button		folderCheck,	folderButton;
	/**
	 * folderPathText is hidden and holds the raw chosen path; folderInfoText sits at the same
	 * bounds and shows it with labels.
	 */
	Text		folderInfoText,		folderPathText;
	
	public SearchFilterDialog(Shell parent, FilterSettings filter) {
		super(parent, SWT.NONE);
		this.filter	=	filter;
	}

	public FilterSettings	getFilter()		{	return filter;	}

	/**
	 * true loads the widgets from the filter, false stores the widgets into the filter. The
	 * widgets must exist, so this runs only after show has built them and before the shell is
	 * disposed.
	 */
	final void	transferFilter(boolean to)		{
		if (to) {
			// With no filter, the controls keep their built-in defaults.
			if (this.filter != null) {	//	set controls state according to the filter
				fileTypeCheck.setSelection(this.filter.fileTypeEnabled);
				xlsxButton.setSelection(this.filter.xlsxEnabled);
				xlsButton.setSelection(this.filter.xlsEnabled);
				docxButton.setSelection(this.filter.docxEnabled);
				docButton.setSelection(this.filter.docEnabled);
				pptxButton.setSelection(this.filter.pptxEnabled);
				pptButton.setSelection(this.filter.pptEnabled);
				wriButton.setSelection(this.filter.wriEnabled);
				pdfButton.setSelection(this.filter.pdfEnabled);
				txtButton.setSelection(this.filter.txtEnabled);
				csvButton.setSelection(this.filter.csvEnabled);
				htmlButton.setSelection(this.filter.htmlEnabled);
				rtfButton.setSelection(this.filter.rtfEnabled);
				otherButton.setSelection(this.filter.otherEnabled);
				customTypesText.setText(this.filter.otherTypes);
				
				timeCheck.setSelection(this.filter.timeEnabled);
				// Months pass through unchanged, so the filter uses the same zero-based month
				// numbers as SWT DateTime.
				startDate.setDate(this.filter.startYear, this.filter.startMonth, this.filter.startDay);
				endDate.setDate(this.filter.endYear, this.filter.endMonth, this.filter.endDay);
				
				folderCheck.setSelection(this.filter.folderEnabled);
				folderInfoText.setText(this.filter.folderInfo);
				folderPathText.setText(this.filter.folderPath);
			}
		}
		else {	//	update filter settings, according to the controls state
			if (this.filter != null) {
				this.filter.fileTypeEnabled	=	fileTypeCheck.getSelection();
				
				this.filter.xlsxEnabled	=	xlsxButton.getSelection();
				this.filter.xlsEnabled	=	xlsButton.getSelection();
				this.filter.docxEnabled	=	docxButton.getSelection();
				this.filter.docEnabled	=	docButton.getSelection();
				this.filter.pptxEnabled	=	pptxButton.getSelection();
				this.filter.pptEnabled	=	pptButton.getSelection();
				this.filter.wriEnabled	=	wriButton.getSelection();
				this.filter.pdfEnabled	=	pdfButton.getSelection();
				this.filter.txtEnabled	=	txtButton.getSelection();
				this.filter.csvEnabled	=	csvButton.getSelection();
				this.filter.htmlEnabled	=	htmlButton.getSelection();
				this.filter.rtfEnabled	=	rtfButton.getSelection();
				this.filter.otherEnabled	=	otherButton.getSelection();
				this.filter.otherTypes	=	customTypesText.getText();
				// Drops the placeholder so it is not stored as a type list; a box that only shows
				// the placeholder stores an empty string.
				if(Translator.getInstance().translate("FilterDlgTxtFileTypeInit").equals(this.filter.otherTypes)){
					this.filter.otherTypes = "";
				}
				
				this.filter.timeEnabled	=	timeCheck.getSelection();
				this.filter.startYear	=	startDate.getYear();
				this.filter.startMonth	=	startDate.getMonth();
				this.filter.startDay	=	startDate.getDay();
				this.filter.endYear		=	endDate.getYear();
				this.filter.endMonth	=	endDate.getMonth();
				this.filter.endDay		=	endDate.getDay();
				
				this.filter.folderEnabled	=	folderCheck.getSelection();
				this.filter.folderInfo	=	folderInfoText.getText();
				this.filter.folderPath	=	folderPathText.getText();
			}
		}
	}
	/**
	 * Creates a filter if none was given, then resets it and loads it into the controls. reset
	 * acts on the shared object itself, so the defaults remain even if the dialog is then
	 * cancelled.
	 */
	final void		resetFilter() {
		if (filter == null)	filter = new FilterSettings();
		filter.reset();
		transferFilter(true);
	}
	
	/**
	 * Runs after each load of the controls. It syncs the enabled states of the three groups with
	 * their checkboxes and puts the placeholder back into an empty custom-types box.
	 */
	final void	updateControls()	{
		enableFileTypeControls();
		enableTimeControls();
		enableFolderControls();
		// The placeholder goes in only when the box is empty, so a loaded type list is kept.
		if(customTypesText.getText().isEmpty()){
			customTypesText.setText(Translator.getInstance().translate("FilterDlgTxtFileTypeInit"));
		}
	}
	
	/**
	 * Every type control follows fileTypeCheck, the custom text box included.
	 */
	final void	enableFileTypeControls()		{
		xlsButton.setEnabled(fileTypeCheck.getSelection());
		xlsxButton.setEnabled(fileTypeCheck.getSelection());
		docButton.setEnabled(fileTypeCheck.getSelection());
		docxButton.setEnabled(fileTypeCheck.getSelection());
		pptButton.setEnabled(fileTypeCheck.getSelection());
		pptxButton.setEnabled(fileTypeCheck.getSelection());
		wriButton.setEnabled(fileTypeCheck.getSelection());
		pdfButton.setEnabled(fileTypeCheck.getSelection());
		txtButton.setEnabled(fileTypeCheck.getSelection());
		csvButton.setEnabled(fileTypeCheck.getSelection());
		htmlButton.setEnabled(fileTypeCheck.getSelection());
		rtfButton.setEnabled(fileTypeCheck.getSelection());
		otherButton.setEnabled(fileTypeCheck.getSelection());
		customTypesText.setEnabled(fileTypeCheck.getSelection());
	}
	/**
	 * Both date pickers and their labels follow timeCheck.
	 */
	final void	enableTimeControls()		{
		startDate.setEnabled(timeCheck.getSelection());
		endDate.setEnabled(timeCheck.getSelection());
		startLabel.setEnabled(timeCheck.getSelection());
		endLabel.setEnabled(timeCheck.getSelection());
		}
	/**
	 * folderPathText is left alone because it stays hidden.
	 */
	final void		enableFolderControls()	{
		folderButton.setEnabled(folderCheck.getSelection());
		folderInfoText.setEnabled(folderCheck.getSelection());
	}
	
	/**
	 * Returns false at once, with no shell, when folderPath is empty. Otherwise it blocks until
	 * the dialog closes and returns true only if OK was pressed.
	 */
	public boolean show(String folderPath, String indexPath)	{
		accepted	=	false;
		if (folderPath.isEmpty()) return accepted;

		// Current-folder text shown in the browse dialog message and in the info box.
		final String	currentFolder	=	SearchHelper.buildLabel( folderPath, indexPath);
		// First entry of a semicolon-separated list, e.g. /a;/b gives /a; used as the browse
		// dialog's starting folder.
		final String	indexFolder	=	folderPath.split(";")[0];
		
		String tStr = Translator.getInstance().translate("FilterDlgCaption");
		
		Shell parent = getParent();
		// Application-modal, so the caller's windows get no input until this shell closes.
		shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		shell.setText(tStr);
		shell.setSize(SearchHelper.scaleByDpi(562), SearchHelper.scaleByDpi(439));
		final Point prentPt = parent.getSize();
		final Point prentLocation = parent.getLocation();
		Point size = shell.getSize();
		// Centers the dialog on the parent, e.g. a parent at (100, 50) sized 1000x800 and a
		// 562x439 shell give x = 100 + 500 - 281 = 319 and y = 50 + 400 - 219 = 231.
		int x= prentLocation.x + prentPt.x / 2 -size.x /2;
		int y= prentLocation.y + prentPt.y / 2 -size.y /2;
		shell.setLocation(x, y);
		fileTypeCheck = new Button(shell, SWT.CHECK);
		fileTypeCheck.addSelectionListener(new FileTypeCheckListener(this));
		fileTypeCheck.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(260), SearchHelper.scaleByDpi(30));
		fileTypeCheck.setText(Translator.getInstance().translate("FileTypeFilter"));
		
		Button closeButton = new Button(shell, SWT.NONE);
		closeButton.addSelectionListener(new CancelListener(this));
		closeButton.setBounds(SearchHelper.scaleByDpi(469), SearchHelper.scaleByDpi(366), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(30));
		closeButton.setText(Translator.getInstance().translate("Cancel"));
		
		// Frame for the extension boxes, laid out in four columns of three, with the other row
		// below.
		final Group otherGroup	=	new Group(shell, SWT.NULL);
		otherGroup.setBounds(SearchHelper.scaleByDpi(15), SearchHelper.scaleByDpi(20), SearchHelper.scaleByDpi(531), SearchHelper.scaleByDpi(166));
		
		xlsButton = new Button(otherGroup, SWT.CHECK);
		xlsButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		xlsButton.setText("*.xls");
		docButton = new Button(otherGroup, SWT.CHECK);
		docButton.setText("*.doc");
		docButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		
		pptButton = new Button(otherGroup, SWT.CHECK);
		pptButton.setText("*.ppt");
		pptButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		
		xlsxButton = new Button(otherGroup, SWT.CHECK);
		xlsxButton.setText("*.xlsx");
		xlsxButton.setBounds(SearchHelper.scaleByDpi(141), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		
		docxButton = new Button(otherGroup, SWT.CHECK);
		docxButton.setText("*.docx");
		docxButton.setBounds(SearchHelper.scaleByDpi(141), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		pptxButton = new Button(otherGroup, SWT.CHECK);
		pptxButton.setText("*.pptx");
		pptxButton.setBounds(SearchHelper.scaleByDpi(141), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		
		wriButton = new Button(otherGroup, SWT.CHECK);
		wriButton.setText("*.wri");
		wriButton.setBounds(SearchHelper.scaleByDpi(255), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		pdfButton = new Button(otherGroup, SWT.CHECK);
		pdfButton.setText("*.pdf");
		pdfButton.setBounds(SearchHelper.scaleByDpi(255), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		txtButton = new Button(otherGroup, SWT.CHECK);
		txtButton.setText("*.txt");
		txtButton.setBounds(SearchHelper.scaleByDpi(255), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(108), SearchHelper.scaleByDpi(30));
		
		csvButton = new Button(otherGroup, SWT.CHECK);
		csvButton.setText("*.csv");
		csvButton.setBounds(SearchHelper.scaleByDpi(384), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(137), SearchHelper.scaleByDpi(30));
		htmlButton = new Button(otherGroup, SWT.CHECK);
		htmlButton.setText("*.htm;*.html");
		htmlButton.setBounds(SearchHelper.scaleByDpi(384), SearchHelper.scaleByDpi(59), SearchHelper.scaleByDpi(137), SearchHelper.scaleByDpi(30));
		rtfButton = new Button(otherGroup, SWT.CHECK);
		rtfButton.setText("*.rtf");
		rtfButton.setBounds(SearchHelper.scaleByDpi(384), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(137), SearchHelper.scaleByDpi(30));
		otherButton = new Button(otherGroup, SWT.CHECK);
		otherButton.setText("other");
		otherButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(130), SearchHelper.scaleByDpi(94), SearchHelper.scaleByDpi(30));
		
		customTypesText = new Text(otherGroup, SWT.BORDER);
		// Starts gray for the placeholder; the key listener turns it black once the user types.
		customTypesText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		customTypesText.addKeyListener(new CustomTypeTextListener(this));
		customTypesText.setBounds(SearchHelper.scaleByDpi(110), SearchHelper.scaleByDpi(130), SearchHelper.scaleByDpi(411), SearchHelper.scaleByDpi(30));
		
		timeCheck = new Button(shell, SWT.CHECK);
		timeCheck.addSelectionListener(new TimeCheckListener(this));
		timeCheck.setText(Translator.getInstance().translate("TimeFilter"));
		timeCheck.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(186), SearchHelper.scaleByDpi(260), SearchHelper.scaleByDpi(30));
		
		// Frame for the date range, enabled and disabled through timeCheck.
		final Group	group1	=	new Group(shell, SWT.NULL);
		group1.setBounds(SearchHelper.scaleByDpi(15), SearchHelper.scaleByDpi(199), SearchHelper.scaleByDpi(531), SearchHelper.scaleByDpi(74));
		startLabel = new Label(group1, SWT.CENTER);
		startLabel.setText(Translator.getInstance().translate("StartDate"));
		startLabel.setBounds(SearchHelper.scaleByDpi(16), SearchHelper.scaleByDpi(29), SearchHelper.scaleByDpi(73), SearchHelper.scaleByDpi(30));
		endLabel = new Label(group1, SWT.VERTICAL);
		endLabel.setText(Translator.getInstance().translate("EndDate"));
		endLabel.setBounds(SearchHelper.scaleByDpi(282), SearchHelper.scaleByDpi(29), SearchHelper.scaleByDpi(86), SearchHelper.scaleByDpi(30));
		
		startDate = new DateTime(group1, SWT.DATE | SWT.DROP_DOWN);
		// transferFilter overwrites this start date whenever a filter is given.
		startDate.setDate(1946, 1, 14);
		startDate.setBounds(SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(29), SearchHelper.scaleByDpi(151), SearchHelper.scaleByDpi(30));
		endDate = new DateTime(group1, SWT.DATE | SWT.DROP_DOWN);
		endDate.setBounds(SearchHelper.scaleByDpi(385), SearchHelper.scaleByDpi(29), SearchHelper.scaleByDpi(120), SearchHelper.scaleByDpi(30));
		
		final Button	okButton	=	new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new OkListener(this));
		okButton.setText("OK");
		okButton.setBounds(SearchHelper.scaleByDpi(377), SearchHelper.scaleByDpi(366), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(30));
		
		final Button resetButton = new Button(shell, SWT.NONE);
		resetButton.addSelectionListener(new ResetListener(this));
		resetButton.setText(Translator.getInstance().translate("Reset"));
		resetButton.setBounds(SearchHelper.scaleByDpi(287), SearchHelper.scaleByDpi(366), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(30));
		
		//	folder filter setting group
		final Group	group2	=	new Group(shell, SWT.NULL);
		group2.setBounds(SearchHelper.scaleByDpi(15), SearchHelper.scaleByDpi(279), SearchHelper.scaleByDpi(531), SearchHelper.scaleByDpi(76));
		
		folderButton = new Button(group2, SWT.NONE);
		folderButton.addSelectionListener(new FolderBrowseListener(this, currentFolder, indexFolder));
		folderButton.setText(Translator.getInstance().translate("FilterFolderBtn"));
		folderButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(30), SearchHelper.scaleByDpi(128), SearchHelper.scaleByDpi(34));
		
		// Hidden holder for the chosen path, placed under folderInfoText.
		folderPathText = new Text(group2, SWT.BORDER | SWT.MULTI);
		folderPathText.setVisible(false);
		folderPathText.setBounds(SearchHelper.scaleByDpi(161), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(360), SearchHelper.scaleByDpi(44));
		
		folderInfoText = new Text(group2, SWT.BORDER | SWT.MULTI);
		// The user cannot edit it; only transferFilter and the browse listener set its text.
		folderInfoText.setEditable(false);
		folderInfoText.setBounds(SearchHelper.scaleByDpi(161), SearchHelper.scaleByDpi(22), SearchHelper.scaleByDpi(360), SearchHelper.scaleByDpi(44));
		
		folderCheck = new Button(group2, SWT.CHECK);
		// Placed at the group's origin without scaling, unlike the other controls.
		folderCheck.setBounds(0, 0, SearchHelper.scaleByDpi(260), SearchHelper.scaleByDpi(22));
		folderCheck.addSelectionListener(new FolderCheckListener(this));
		folderCheck.setText(Translator.getInstance().translate("FilterFolderGrp"));
		
		// The controls are filled only after opening. updateControls must follow transferFilter so
		// that enabled states and the placeholder reflect the loaded values.
		shell.open();
		transferFilter(true);
		updateControls();

		Display display = parent.getDisplay();
		// Local event loop that runs until OK or Cancel closes and disposes the shell, so show
		// returns only then.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		return	accepted;
	}
}
