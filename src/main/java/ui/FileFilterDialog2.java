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

public class FileFilterDialog2 extends Dialog {

	Shell		shell;
	boolean		accepted;
	private		FilterSettings	filter	=	null;
	
	Button	xlsButton,		xlsxButton,		docButton,		docxButton, pptButton, pptxButton,
			wriButton,		pdfButton,		txtButton,		csvButton, htmlButton, rtfButton;
			
			
	Button	otherButton,	fileTypeCheck;		 
			
	private Button		timeCheck;
	
	Text		customTypesText;
	
	private DateTime	startDate,		endDate;
	private Label		startLabel,		endLabel;
	
	private	Button		folderCheck,	folderButton;
	Text		folderInfoText,		folderPathText;
	
	public FileFilterDialog2(Shell parent, FilterSettings filter) {
		super(parent, SWT.NONE);
		this.filter	=	filter;
	}

	public FilterSettings	getFilter()		{	return filter;	}

	final void	transferFilter(boolean to)		{
		if (to) {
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
				customTypesText.setText(this.filter.customTypes);
				
				timeCheck.setSelection(this.filter.timeEnabled);
				startDate.setYear(this.filter.startYear);
				startDate.setMonth(this.filter.startMonth);
				startDate.setDay(this.filter.startDay);
				endDate.setYear(this.filter.endYear);
				endDate.setMonth(this.filter.endMonth);
				endDate.setDay(this.filter.endDay);
				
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
				this.filter.customTypes	=	customTypesText.getText();
				if(Translator.getInstance().translate("FilterDlgTxtFileTypeInit").equals(this.filter.customTypes)){
					this.filter.customTypes = "";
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
	final void		resetFilter() {
		if (filter == null)	filter = new FilterSettings();
		filter.reset();
		transferFilter(true);
	}
	
	final void	updateControls()	{
		enableFileTypeControls();
		enableTimeControls();
		enableFolderControls();
		if(customTypesText.getText().isEmpty()){
			customTypesText.setText(Translator.getInstance().translate("FilterDlgTxtFileTypeInit"));
		}
	}
	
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
	final void	enableTimeControls()		{
		startDate.setEnabled(timeCheck.getSelection());
		endDate.setEnabled(timeCheck.getSelection());
		startLabel.setEnabled(timeCheck.getSelection());
		endLabel.setEnabled(timeCheck.getSelection());
		}
	final void		enableFolderControls()	{
		folderButton.setEnabled(folderCheck.getSelection());
		folderInfoText.setEnabled(folderCheck.getSelection());
	}
	
	public boolean show(String folderPath, String indexPath)	{
		accepted	=	false;
		if (folderPath.isEmpty()) return accepted;

		final String	currentFolder	=	AppUtil.buildLabel( folderPath, indexPath);
		final String	indexFolder	=	folderPath.split(";")[0];
		
		String tStr = Translator.getInstance().translate("FilterDlgCaption");
		
		Shell parent = getParent();
		shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		shell.setText(tStr);
		shell.setSize(AppUtil.scaleByDpi(562), AppUtil.scaleByDpi(439));
		final Point prentPt = parent.getSize();
		final Point prentLocation = parent.getLocation();
		Point size = shell.getSize();
		int x= prentLocation.x + prentPt.x / 2 -size.x /2;
		int y= prentLocation.y + prentPt.y / 2 -size.y /2;
		shell.setLocation(x, y);
		fileTypeCheck = new Button(shell, SWT.CHECK);
		fileTypeCheck.addSelectionListener(new FileTypeCheckListener(this));
		fileTypeCheck.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(260), AppUtil.scaleByDpi(30));
		fileTypeCheck.setText(Translator.getInstance().translate("FileTypeFilter"));
		
		Button closeButton = new Button(shell, SWT.NONE);
		closeButton.addSelectionListener(new CancelListener(this));
		closeButton.setBounds(AppUtil.scaleByDpi(469), AppUtil.scaleByDpi(366), AppUtil.scaleByDpi(77), AppUtil.scaleByDpi(30));
		closeButton.setText(Translator.getInstance().translate("Cancel"));
		
		final Group otherGroup	=	new Group(shell, SWT.NULL);
		otherGroup.setBounds(AppUtil.scaleByDpi(15), AppUtil.scaleByDpi(20), AppUtil.scaleByDpi(531), AppUtil.scaleByDpi(166));
		
		xlsButton = new Button(otherGroup, SWT.CHECK);
		xlsButton.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(22), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		xlsButton.setText("*.xls");
		docButton = new Button(otherGroup, SWT.CHECK);
		docButton.setText("*.doc");
		docButton.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(59), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		
		pptButton = new Button(otherGroup, SWT.CHECK);
		pptButton.setText("*.ppt");
		pptButton.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(95), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		
		xlsxButton = new Button(otherGroup, SWT.CHECK);
		xlsxButton.setText("*.xlsx");
		xlsxButton.setBounds(AppUtil.scaleByDpi(141), AppUtil.scaleByDpi(22), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		
		docxButton = new Button(otherGroup, SWT.CHECK);
		docxButton.setText("*.docx");
		docxButton.setBounds(AppUtil.scaleByDpi(141), AppUtil.scaleByDpi(59), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		pptxButton = new Button(otherGroup, SWT.CHECK);
		pptxButton.setText("*.pptx");
		pptxButton.setBounds(AppUtil.scaleByDpi(141), AppUtil.scaleByDpi(95), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		
		wriButton = new Button(otherGroup, SWT.CHECK);
		wriButton.setText("*.wri");
		wriButton.setBounds(AppUtil.scaleByDpi(255), AppUtil.scaleByDpi(22), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		pdfButton = new Button(otherGroup, SWT.CHECK);
		pdfButton.setText("*.pdf");
		pdfButton.setBounds(AppUtil.scaleByDpi(255), AppUtil.scaleByDpi(59), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		txtButton = new Button(otherGroup, SWT.CHECK);
		txtButton.setText("*.txt");
		txtButton.setBounds(AppUtil.scaleByDpi(255), AppUtil.scaleByDpi(95), AppUtil.scaleByDpi(108), AppUtil.scaleByDpi(30));
		
		csvButton = new Button(otherGroup, SWT.CHECK);
		csvButton.setText("*.csv");
		csvButton.setBounds(AppUtil.scaleByDpi(384), AppUtil.scaleByDpi(22), AppUtil.scaleByDpi(137), AppUtil.scaleByDpi(30));
		htmlButton = new Button(otherGroup, SWT.CHECK);
		htmlButton.setText("*.htm;*.html");
		htmlButton.setBounds(AppUtil.scaleByDpi(384), AppUtil.scaleByDpi(59), AppUtil.scaleByDpi(137), AppUtil.scaleByDpi(30));
		rtfButton = new Button(otherGroup, SWT.CHECK);
		rtfButton.setText("*.rtf");
		rtfButton.setBounds(AppUtil.scaleByDpi(384), AppUtil.scaleByDpi(95), AppUtil.scaleByDpi(137), AppUtil.scaleByDpi(30));
		otherButton = new Button(otherGroup, SWT.CHECK);
		otherButton.setText("other");
		otherButton.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(130), AppUtil.scaleByDpi(94), AppUtil.scaleByDpi(30));
		
		customTypesText = new Text(otherGroup, SWT.BORDER);
		customTypesText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		customTypesText.addKeyListener(new CustomTypeTextListener(this));
		customTypesText.setBounds(AppUtil.scaleByDpi(110), AppUtil.scaleByDpi(130), AppUtil.scaleByDpi(411), AppUtil.scaleByDpi(30));
		
		timeCheck = new Button(shell, SWT.CHECK);
		timeCheck.addSelectionListener(new TimeCheckListener(this));
		timeCheck.setText(Translator.getInstance().translate("TimeFilter"));
		timeCheck.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(186), AppUtil.scaleByDpi(260), AppUtil.scaleByDpi(30));
		
		final Group	group1	=	new Group(shell, SWT.NULL);
		group1.setBounds(AppUtil.scaleByDpi(15), AppUtil.scaleByDpi(199), AppUtil.scaleByDpi(531), AppUtil.scaleByDpi(74));
		startLabel = new Label(group1, SWT.CENTER);
		startLabel.setText(Translator.getInstance().translate("StartDate"));
		startLabel.setBounds(AppUtil.scaleByDpi(16), AppUtil.scaleByDpi(29), AppUtil.scaleByDpi(73), AppUtil.scaleByDpi(30));
		endLabel = new Label(group1, SWT.VERTICAL);
		endLabel.setText(Translator.getInstance().translate("EndDate"));
		endLabel.setBounds(AppUtil.scaleByDpi(282), AppUtil.scaleByDpi(29), AppUtil.scaleByDpi(86), AppUtil.scaleByDpi(30));
		
		startDate = new DateTime(group1, SWT.DATE | SWT.DROP_DOWN);
		startDate.setDate(1946, 1, 14);
		startDate.setBounds(AppUtil.scaleByDpi(95), AppUtil.scaleByDpi(29), AppUtil.scaleByDpi(151), AppUtil.scaleByDpi(30));
		endDate = new DateTime(group1, SWT.DATE | SWT.DROP_DOWN);
		endDate.setBounds(AppUtil.scaleByDpi(385), AppUtil.scaleByDpi(29), AppUtil.scaleByDpi(120), AppUtil.scaleByDpi(30));
		
		final Button	okButton	=	new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new OkListener(this));
		okButton.setText("OK");
		okButton.setBounds(AppUtil.scaleByDpi(377), AppUtil.scaleByDpi(366), AppUtil.scaleByDpi(77), AppUtil.scaleByDpi(30));
		
		final Button resetButton = new Button(shell, SWT.NONE);
		resetButton.addSelectionListener(new ResetListener(this));
		resetButton.setText(Translator.getInstance().translate("Reset"));
		resetButton.setBounds(AppUtil.scaleByDpi(287), AppUtil.scaleByDpi(366), AppUtil.scaleByDpi(77), AppUtil.scaleByDpi(30));
		
		//	folder filter setting group
		final Group	group2	=	new Group(shell, SWT.NULL);
		group2.setBounds(AppUtil.scaleByDpi(15), AppUtil.scaleByDpi(279), AppUtil.scaleByDpi(531), AppUtil.scaleByDpi(76));
		
		folderButton = new Button(group2, SWT.NONE);
		folderButton.addSelectionListener(new FolderBrowseListener(this, currentFolder, indexFolder));
		folderButton.setText(Translator.getInstance().translate("FilterFolderBtn"));
		folderButton.setBounds(AppUtil.scaleByDpi(10), AppUtil.scaleByDpi(30), AppUtil.scaleByDpi(128), AppUtil.scaleByDpi(34));
		
		folderPathText = new Text(group2, SWT.BORDER | SWT.MULTI);
		folderPathText.setVisible(false);
		folderPathText.setBounds(AppUtil.scaleByDpi(161), AppUtil.scaleByDpi(22), AppUtil.scaleByDpi(360), AppUtil.scaleByDpi(44));
		
		folderInfoText = new Text(group2, SWT.BORDER | SWT.MULTI);
		folderInfoText.setEditable(false);
		folderInfoText.setBounds(AppUtil.scaleByDpi(161), AppUtil.scaleByDpi(22), AppUtil.scaleByDpi(360), AppUtil.scaleByDpi(44));
		
		folderCheck = new Button(group2, SWT.CHECK);
		folderCheck.setBounds(0, 0, AppUtil.scaleByDpi(260), AppUtil.scaleByDpi(22));
		folderCheck.addSelectionListener(new FolderCheckListener(this));
		folderCheck.setText(Translator.getInstance().translate("FilterFolderGrp"));
		
		shell.open();
		transferFilter(true);
		updateControls();

		Display display = parent.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		return	accepted;
	}
}
