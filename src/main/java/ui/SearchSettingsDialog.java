/*
 * Builds and runs a modal settings dialog: a tree on the left picks one of six pages, and the
 * right-hand composite shows only the controls tagged with that page's "tabData" value. Every
 * control is first filled from the shared XmlConfig "config.xml" instance and the FolderList
 * passed in. The OK handler checks that an index data folder and, unless the index agent is "0", a
 * search folder are set. If they are, it writes every field back to the config and to
 * SearchHelper's static state, then closes. showDialog blocks in its own event loop until the
 * shell is disposed, then returns the index path from the last OK press.
 */
package ui;

import app.text.FilterSettings;
import app.text.FolderList;
import app.text.HttpServer;
import app.text.XmlConfig;
import app.lang.Translator;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The dialog for search and index settings
 */
public class SearchSettingsDialog extends Dialog {
	/**
	 * Bounds for the context-lines spinner, also printed into its label, for example ": (1-50)".
	 */
	final int maxContextLines=50;
	final int minContextLines=1;

	/**
	 * Created in showDialog; every create, show and listener method uses it, so none of them may
	 * run before showDialog.
	 */
	private Shell shell;
	/**
	 * Shared with IndexTabHost, which may edit it; selectIndexFolder moves its current selection,
	 * and OK stores it with setSearchFolders.
	 */
	private FolderList folderSource;

	/**
	 * Set from the trimmed index text on every OK press, even one that fails validation; it stays
	 * null if OK is never pressed, and showDialog returns it.
	 */
	private String indexDataPath;
	/**
	 * Raw exclude-pattern text captured by the OK handler; it is saved as an empty string when
	 * blank.
	 */
	private String excludeFilesText;

	/**
	 * Starts true, so closing through the window frame or Cancel counts as cancelled; only an OK
	 * press that passes validation clears it.
	 */
	private boolean cancelled = true;

	/**
	 * Parent of every page control, with a FormLayout; switching pages only flips the visibility
	 * of its children, so all pages' widgets exist at once.
	 */
	private Composite contentArea;

	/**
	 * Each widget field starts null; the create methods build a widget only while its field is
	 * null, so a repeated call just refreshes the enabled and selected states from the config.
	 */
	private Label searchPathLabel=null;
	private Label includeFolderLabel = null;
	private CCombo folderCombo = null;
	private Text indexDataText = null;
	private Button searchFolderButton = null;
	private Button browseFolderButton = null;
	private Group orJoinGroup = null; 
	private Label indexDataLabel = null;
	private Button andOperatorButton = null;
	private Button orOperatorButton = null;
	
	private Label searchFileTypeLabel;
	private Label searchFileType2Label;
	private Label multifilesLabel;
	private Label allFilesLabel;
	private Text fileTypesText;
	
	private Label excludeFilesLabel;
	private Label excludeFiles2Label;
	private Label excludeMultifilesLabel;
	private Text excludeFilesInput;
	
	private Label uiLabel;
	private Group hotKeyGroup;
	private Button ctrlKeyButton;
	private Combo hotKeyCombo;
	private Button mouseShakeButton;
	private Button noKeyButton;
	
	private Label contextLinesLabel;
	private Spinner contextLinesSpinner;
	
	private Label colorThemeLabel;
	private Combo colorThemeCombo;
	
	private Label listOrderLabel;
	private Combo listOrderCombo;
	
	private Label modeLabel;
	private Button notDynamicIndexButton;
	private Button dynamicIndexButton;
	private Group dynamicIndexGroup;
	private Button intervalButton;
	private Spinner intervalSpinner;
	private Button indexTimeButton;
	private DateTime indexTimePicker;
	private Button shutdownOnCompleteButton;
	private Button manualIndexButton;
	/**
	 * Stays null unless the index agent setting is "1", so every use checks it for null first.
	 */
	private Button serviceButton=null;
	
	private Label startServerLabel;
	private Label portLabel;
	private Label portValueLabel;
	private Label urlLabel;
	private Link urlLink;
	private Label publicFolderLabel;
	private Link publicFolderLink;

	private Button okButton;
	private Button cancelButton;
	

	/**
	 * Constructor
	 * 
	 * @param shell            shell
	 * @param style            style
	 * @param foldersource     folder source
	 */
	public SearchSettingsDialog(Shell shell, int style, FolderList foldersource) {
		// Only stores the folder source; no widgets exist until showDialog runs.
		super(shell, style);
		this.folderSource = foldersource;
	}

	/**
	 * Constructor
	 * @param shell         shell
	 * @param foldersource  folder source
	 */
	public SearchSettingsDialog(Shell shell, FolderList foldersource) {
		// Delegates with style 0.
		this(shell, 0, foldersource);
	}
	
	/**
	 * Centres on the primary monitor's full bounds, for example a 1920x1080 monitor at (0,0) and
	 * an 800x600 shell give location (560,240); it must run after limitShellSize so the final size
	 * is used.
	 */
	private void centerShell() {
		//Get primary screen
		Rectangle monitorArea=Display.getDefault().getPrimaryMonitor().getBounds();
		Rectangle shellArea=shell.getBounds();
		int x=monitorArea.x+(monitorArea.width-shellArea.width)/2;
		int y=monitorArea.y+(monitorArea.height-shellArea.height)/2;
		shell.setLocation(x,y);
	}

	/**
	 * Caps each dimension at 90% of the primary monitor's client area, which excludes taskbars;
	 * for a 1920x1040 client area the caps are 1728 and 936, and a shell within both is left
	 * unresized.
	 */
	private void limitShellSize() {
		Rectangle monitorArea = Display.getDefault().getPrimaryMonitor().getClientArea();
		Rectangle shellArea = shell.getBounds();

		int maxWidth = (int) (monitorArea.width * 0.9);
		int maxHeight = (int) (monitorArea.height * 0.9);

		boolean needResize = false;
		int newWidth = shellArea.width;
		int newHeight = shellArea.height;

		if (shellArea.width > maxWidth) {
			newWidth = maxWidth;
			needResize = true;
		}
		if (shellArea.height > maxHeight) {
			newHeight = maxHeight;
			needResize = true;
		}

		if (needResize) {
			shell.setSize(newWidth, newHeight);
		}
	}

	/**
	 * Check the dialog state
	 * @return false once OK saved the settings, true otherwise
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Turns a ";"-separated pattern string into a FilterSettings by setting a flag for each
	 * recognised extension; anything else is appended to otherTypes. Matching is by substring on
	 * the lowercased entry, so "*.PDF;*.abc;;*.htm" yields pdf and html set and otherTypes
	 * "*.abc". The result seeds FilterDialog from either text field.
	 */
	private FilterSettings parseFileTypes(String fileTypesString) {
		FilterSettings settings = new FilterSettings();
		settings.reset();
		
		// A blank string returns the freshly reset settings with no flags set.
		if (fileTypesString.trim().isEmpty()) {
			return settings;
		}
		
		// Lowercasing here means unrecognised entries are kept in otherTypes in lowercase, with
		// any surrounding spaces untouched.
		String[] extensions = fileTypesString.toLowerCase().split(";");
		for (int i = 0; i < extensions.length; i++) {
			// Skips the empty pieces produced by ";;" or a trailing ";".
			if (extensions[i].trim().isEmpty()) {
				continue;
			}

			boolean found = false;
			String ext = extensions[i];
			
			// The order of the checks matters because contains matches substrings: the four-letter
			// extensions must be tested before their three-letter prefixes.
			if (ext.contains(".xlsx")) {
				settings.xlsx = true;
				found = true;
			} else if (ext.contains(".docx")) {
				settings.docx = true;
				found = true;
			} else if (ext.contains(".pptx")) {
				settings.pptx = true;
				found = true;
			} else if (ext.contains(".xls")) {
				settings.xls = true;
				found = true;
			} else if (ext.contains(".doc")) {
				settings.doc = true;
				found = true;
			} else if (ext.contains(".ppt")) {
				settings.ppt = true;
				found = true;
			} else if (ext.contains(".wri")) {
				settings.wri = true;
				found = true;
			} else if (ext.contains(".pdf")) {
				settings.pdf = true;
				found = true;
			} else if (ext.contains(".txt")) {
				settings.txt = true;
				found = true;
			} else if (ext.contains(".csv")) {
				settings.csv = true;
				found = true;
			} else if (ext.contains(".html")) {
				settings.html = true;
				found = true;
			} else if (ext.contains(".htm")) {
				settings.html = true;
				found = true;
			} else if (ext.contains(".rtf")) {
				settings.rtf = true;
				found = true;
			}
			
			// The first unknown entry replaces otherTypes and later ones are joined with ";",
			// keeping their input order.
			if (!found) {
				settings.other = true;
				if (settings.otherTypes.isEmpty()) {
					settings.otherTypes = extensions[i];
				} else {
					settings.otherTypes += ";" + extensions[i];
				}
			}
		}
		
		return settings;
	}

	/**
	 * Builds the folder page, tagged "0", as a top-down FormAttachment chain. Every control here
	 * is disabled whenever the index agent setting is "0", and that state is re-read on each call.
	 * The index text and the AND/OR radios are refreshed from the config on every call, even when
	 * the widgets already exist.
	 */
	private void createIndexFolderTab() {
		if (searchPathLabel == null) {
			searchPathLabel = new Label(contentArea, SWT.NONE);
			searchPathLabel.setText(Translator.getInstance().translate("SearchPathDlg"));
		}
		// This label has no FormData, so FormLayout puts it at the top-left margin, as it does the
		// first control of every other page; the pages overlap and only visibility separates them.
		searchPathLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		searchPathLabel.setData("tabData", "0");

		if (includeFolderLabel == null) {
			FormData dataLabelLayout = new FormData();
			// Each following control attaches its top 10 DPI-scaled pixels below the one before,
			// so inserting a control means re-pointing the next attachment.
			dataLabelLayout.top = new FormAttachment(searchPathLabel, SearchHelper.scaleByDpi(10));
			includeFolderLabel = new Label(contentArea, SWT.NONE);
			includeFolderLabel.setText(Translator.getInstance().translate("SpecIncludeFolder"));
			includeFolderLabel.setLayoutData(dataLabelLayout);
		}
		includeFolderLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		includeFolderLabel.setData("tabData", "0");

		if (folderCombo == null) {
			folderCombo = new CCombo(contentArea, SWT.BORDER);
			FormData folderListLayout = new FormData();
			folderListLayout.top = new FormAttachment(includeFolderLabel, SearchHelper.scaleByDpi(10));

			folderCombo.setEditable(false);
			folderCombo.removeAll();

			// The combo lists only enabled folders, so combo positions differ from FolderList
			// indices; visibleIndex counts added rows. For example, with entries 0 and 2 enabled
			// and entry 2 current, selectedIndex becomes 1. If no name matches, row 0 is selected.
			String currentKey = folderSource.getCurrentName();
			int selectedIndex = 0;
			int visibleIndex = 0;

			for (int i = 0; i < folderSource.size(); i++) {
				if (!folderSource.isEnabled(i)) {
					continue; // Only add visible items
				}

				// Add to combo
				String key = folderSource.getName(i);
				String value = folderSource.getValue(i, SearchHelper.folderTextWidth);
				// Rows read "name:value"; selectIndexFolder relies on the name coming before the
				// first colon.
				folderCombo.add(key + ":" + value);

				// Track the selected item
				if (currentKey.equals(key)) {
					selectedIndex = visibleIndex;
				}

				visibleIndex++;
			}

			// Select after filling, because select on an index not yet added is ignored.
			folderCombo.select(selectedIndex); // single call, only after adding all items
			// Pushes the combo's initial row back into folderSource, so the FolderList's current
			// entry matches what is shown even before the user touches the combo.
			selectIndexFolder(); // reflect current selection in logic layer

			// When user changes selection
			folderCombo.addListener(SWT.Selection, event -> selectIndexFolder());

			folderCombo.setLayoutData(folderListLayout);
		}
		folderCombo.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		folderCombo.setData("tabData", "0");

		if (searchFolderButton == null) {
			// searchFolderButton in line and vertically centered with folderCombo
			FormData searchFolderButtonLayout = new FormData();
			searchFolderButtonLayout.left = new FormAttachment(folderCombo, SearchHelper.scaleByDpi(10));
			// Vertically centres the button on the combo, 10 scaled pixels to its right.
			searchFolderButtonLayout.top = new FormAttachment(folderCombo, 0, SWT.CENTER);

			searchFolderButton = new Button(contentArea, SWT.PUSH);
			searchFolderButton.setText(Translator.getInstance().translate("SearchFolder"));
			searchFolderButton.setLayoutData(searchFolderButtonLayout);

			// Opens the folder editor on the same FolderList. Only when it reports a change is the
			// combo rebuilt with the same visible-only rule as above, then packed and reselected.
			searchFolderButton.addListener(SWT.Selection, event -> {
				IndexTabHost tabHost = new IndexTabHost(shell, SWT.NONE, folderSource);
				Boolean stateChanged = tabHost.open();

				if (stateChanged.booleanValue()) {
					folderCombo.removeAll();

					int count = folderSource.size();
					String currentKey = folderSource.getCurrentName();
					int selectedIndex = 0;
					int visibleIndex = 0;
					
					for (int i = 0; i < count; i++) {
						if (!folderSource.isEnabled(i)) {
							continue; // Only add visible items
						}
						String key = folderSource.getName(i);
						String value = folderSource.getValue(i, SearchHelper.folderTextWidth);
						folderCombo.add(key + ":" + value);
						if (currentKey.equals(key)) {
							selectedIndex = visibleIndex; 
						}
						visibleIndex++;
					}
					folderCombo.pack();
					folderCombo.select(selectedIndex);
					selectIndexFolder();
				}
				
				// Repacks the page even when nothing changed.
				contentArea.pack();
			});
		}
		searchFolderButton.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		searchFolderButton.setData("tabData", "0");

		if (indexDataLabel == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(searchFolderButton, SearchHelper.scaleByDpi(10));
			indexDataLabel = new Label(contentArea, SWT.NONE);
			indexDataLabel.setText(Translator.getInstance().translate("IndexDataLocation"));
			indexDataLabel.setLayoutData(dataLabelLayout);
		}
		indexDataLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		indexDataLabel.setData("tabData", "0");

		if (indexDataText == null) {
			FormData dataTextLayout = new FormData();
			dataTextLayout.top = new FormAttachment(indexDataLabel, SearchHelper.scaleByDpi(10));
			indexDataText = new Text(contentArea, SWT.BORDER);
			indexDataText.setLayoutData(dataTextLayout);
		}
		indexDataText.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		indexDataText.setData("tabData", "0");

		// "none" is the config's value for no stored index folder. Agent mode "1" then shows an
		// empty field. Otherwise the field is pre-filled with IndexDataPro under the documents
		// folder, but only when checkWritableDir returns 1; any other result leaves the field as
		// it was.
		if ("none".equals(XmlConfig.getInstance("config.xml").getIndexDir())) {
			if ("1".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) { // Agent: No default index storage folder
				indexDataText.setText("");
			} else { // Empty default to in user's document folder
				String defaultIndexDataPath = SearchHelper.joinPath(SearchHelper.getSpecialFolderPath("MyDocuments"),
						"IndexDataPro");
				if (SearchHelper.checkWritableDir(defaultIndexDataPath) == 1) {
					indexDataText.setText(defaultIndexDataPath);
				}
			}
		} else {
			indexDataText.setText(XmlConfig.getInstance("config.xml").getIndexDir());
		}

		if (browseFolderButton == null) {
			// browseFolderButton in line and vertically centered with indexDataText
			FormData browseFolderButtonLayout = new FormData();
			browseFolderButtonLayout.left = new FormAttachment(indexDataText, SearchHelper.scaleByDpi(10));
			browseFolderButtonLayout.top = new FormAttachment(indexDataText, 0, SWT.CENTER);

			browseFolderButton = new Button(contentArea, SWT.PUSH);
			browseFolderButton.setText(Translator.getInstance().translate("Folder"));
			browseFolderButton.setLayoutData(browseFolderButtonLayout);

			// Starts the chooser at the current text when there is any; a cancelled chooser
			// returns null and leaves the field unchanged.
			browseFolderButton.addListener(SWT.Selection, event -> {
				DirectoryDialog dlg = new DirectoryDialog(shell);
				if (!indexDataText.getText().isEmpty()) {
					dlg.setFilterPath(indexDataText.getText());
				}
				String selectedFolder = dlg.open();
				if (selectedFolder != null) {
					indexDataText.setText(selectedFolder);
				}
			});
		}
		browseFolderButton.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		browseFolderButton.setData("tabData", "0");

		// The group's RowLayout lays its two radio buttons side by side with 10-pixel scaled
		// margins and spacing.
		if (orJoinGroup == null) {
			FormData orJoinGroupLayout = new FormData();
			orJoinGroupLayout.top = new FormAttachment(browseFolderButton, SearchHelper.scaleByDpi(10));
			orJoinGroup = new Group(contentArea, SWT.NONE);
			orJoinGroup.setText(Translator.getInstance().translate("IsOrJoin"));
			orJoinGroup.setLayoutData(orJoinGroupLayout);

			RowLayout orJoinGroupRowLayout = new RowLayout();
			orJoinGroupRowLayout.marginTop = SearchHelper.scaleByDpi(10);
			orJoinGroupRowLayout.marginBottom = SearchHelper.scaleByDpi(10);
			orJoinGroupRowLayout.spacing = SearchHelper.scaleByDpi(10);
			orJoinGroup.setLayout(orJoinGroupRowLayout);
		}
		orJoinGroup.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		orJoinGroup.setData("tabData", "0");

		// Both buttons share orJoinGroup, so SWT keeps the user's choice exclusive; AND starts
		// selected until the config is applied below.
		if (andOperatorButton == null) {
			andOperatorButton = new Button(orJoinGroup, SWT.RADIO);
			andOperatorButton.setText(Translator.getInstance().translate("OrOperatorAND"));
			andOperatorButton.setSelection(true);
		}
		andOperatorButton.setData("tabData", "0");

		if (orOperatorButton == null) {
			orOperatorButton = new Button(orJoinGroup, SWT.RADIO);
			orOperatorButton.setText(Translator.getInstance().translate("OrOperatorOR"));
		}
		orOperatorButton.setData("tabData", "0");

		// Programmatic setSelection does not clear the sibling radio, so both buttons are set
		// explicitly.
		if (XmlConfig.getInstance("config.xml").isOrOperator()) {
			andOperatorButton.setSelection(false);
			orOperatorButton.setSelection(true);
		} else {
			andOperatorButton.setSelection(true);
			orOperatorButton.setSelection(false);
		}
	}

	/**
	 * Builds the search-type page, tagged "1": three explanatory labels stacked above the pattern
	 * field, all disabled when the index agent is "0".
	 */
	private void createSearchTypeTab() {
		if (searchFileTypeLabel == null) {
			searchFileTypeLabel = new Label(contentArea, SWT.NONE);
			searchFileTypeLabel.setText(Translator.getInstance().translate("SearchFileType"));
		}
		searchFileTypeLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		searchFileTypeLabel.setData("tabData", "1");

		if (searchFileType2Label == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(searchFileTypeLabel, SearchHelper.scaleByDpi(10));
			searchFileType2Label = new Label(contentArea, SWT.NONE);
			searchFileType2Label.setText(Translator.getInstance().translate("SearchFileType2"));
			searchFileType2Label.setLayoutData(dataLabelLayout);
		}
		searchFileType2Label.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		searchFileType2Label.setData("tabData", "1");

		if (multifilesLabel == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(searchFileType2Label, SearchHelper.scaleByDpi(10));
			multifilesLabel = new Label(contentArea, SWT.NONE);
			multifilesLabel.setText(Translator.getInstance().translate("Multifiles"));
			multifilesLabel.setLayoutData(dataLabelLayout);
		}
		multifilesLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		multifilesLabel.setData("tabData", "1");

		if (allFilesLabel == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(multifilesLabel, SearchHelper.scaleByDpi(10));
			allFilesLabel = new Label(contentArea, SWT.NONE);
			allFilesLabel.setText(Translator.getInstance().translate("AllFiles"));
			allFilesLabel.setLayoutData(dataLabelLayout);
		}
		allFilesLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		allFilesLabel.setData("tabData", "1");

		if (fileTypesText == null) {
			FormData dataTextLayout = new FormData();
			dataTextLayout.top = new FormAttachment(allFilesLabel, SearchHelper.scaleByDpi(10));
			fileTypesText = new Text(contentArea, SWT.BORDER);
			// The pattern text is read from the config only when the field is created; later calls
			// keep whatever the user typed.
			fileTypesText.setText(XmlConfig.getInstance("config.xml").getFileObject());
			fileTypesText.setMessage(Translator.getInstance().translate("FileSelectMsg"));
			fileTypesText.setLayoutData(dataTextLayout);
			// Double-click parses the current text, opens FilterDialog on those settings and, if
			// it returns true, replaces the text with the settings' own extension string, so
			// hand-typed spacing or order may be normalised.
			fileTypesText.addListener(SWT.MouseDoubleClick, event -> {
				FilterSettings settings = parseFileTypes(fileTypesText.getText());
				FilterDialog dialog = new FilterDialog(shell, settings);
				boolean okPressed = dialog.show();
				
				if (okPressed) {
					settings.modified = true;
					fileTypesText.setText(settings.toExtensionString());
				}
			});
		}
		// Unlike the other pages, the text field gets its tag before its enabled state; the order
		// has no effect.
		fileTypesText.setData("tabData", "1");
		fileTypesText.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
	}

	/**
	 * Builds the exclude page, tagged "2", with the same layout and double-click editor as the
	 * search-type page, but backed by the excluded-type config value.
	 */
	private void createExcludeTab() {
		if (excludeFilesLabel == null) {
			excludeFilesLabel = new Label(contentArea, SWT.NONE);
			excludeFilesLabel.setText(Translator.getInstance().translate("ExcludeFiles"));
		}
		excludeFilesLabel.setData("tabData", "2");
		excludeFilesLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));

		if (excludeFiles2Label == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(excludeFilesLabel, SearchHelper.scaleByDpi(10));
			excludeFiles2Label = new Label(contentArea, SWT.NONE);
			excludeFiles2Label.setText(Translator.getInstance().translate("ExcludeFiles2"));
			excludeFiles2Label.setLayoutData(dataLabelLayout);
		}
		excludeFiles2Label.setData("tabData", "2");
		excludeFiles2Label.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));

		if (excludeMultifilesLabel == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(excludeFiles2Label, SearchHelper.scaleByDpi(10));
			excludeMultifilesLabel = new Label(contentArea, SWT.NONE);
			excludeMultifilesLabel.setText(Translator.getInstance().translate("Multifiles"));
			excludeMultifilesLabel.setLayoutData(dataLabelLayout);
		}
		excludeMultifilesLabel.setData("tabData", "2");
		excludeMultifilesLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));

		if (excludeFilesInput == null) {
			FormData dataTextLayout = new FormData();
			dataTextLayout.top = new FormAttachment(excludeMultifilesLabel, SearchHelper.scaleByDpi(10));
			excludeFilesInput = new Text(contentArea, SWT.BORDER);
			// Loaded once at creation; OK later saves this field's text, or "" when blank.
			String excludedFileLine = XmlConfig.getInstance("config.xml").getExcludedFileType();
			excludeFilesInput.setText(excludedFileLine);
			excludeFilesInput.setMessage(Translator.getInstance().translate("FileSelectMsg"));
			excludeFilesInput.setLayoutData(dataTextLayout);
			// Reuses parseFileTypes, so excluded patterns are edited with the same extension flags
			// as included ones.
			excludeFilesInput.addListener(SWT.MouseDoubleClick, event -> {
				FilterSettings settings = parseFileTypes(excludeFilesInput.getText());
				FilterDialog dialog = new FilterDialog(shell, settings);
				boolean okPressed = dialog.show();
				
				if (okPressed) {
					settings.modified = true;
					excludeFilesInput.setText(settings.toExtensionString());
				}
			});
		}
		excludeFilesInput.setData("tabData", "2");
		excludeFilesInput.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
	}

	/**
	 * Builds the UI page, tagged "3": hotkey mode, context-line count, colour theme and, outside
	 * the web edition, the list order. None of these controls depend on the index agent setting.
	 */
	private void createUiTab() {
		if (uiLabel == null) {
			uiLabel = new Label(contentArea, SWT.NONE);
			uiLabel.setText(Translator.getInstance().translate("UI"));
		}
		uiLabel.setData("tabData", "3");

		if (hotKeyGroup == null) {
			FormData hotKeyGroupLayout = new FormData();
			hotKeyGroupLayout.top = new FormAttachment(uiLabel, SearchHelper.scaleByDpi(10));
			hotKeyGroup = new Group(contentArea, SWT.NONE);
			hotKeyGroup.setText(Translator.getInstance().translate("HotKey"));
			hotKeyGroup.setLayoutData(hotKeyGroupLayout);
			RowLayout hotKeyGroupRowLayout = new RowLayout();
			hotKeyGroupRowLayout.marginTop = SearchHelper.scaleByDpi(10);
			hotKeyGroupRowLayout.marginBottom = SearchHelper.scaleByDpi(10);
			hotKeyGroupRowLayout.spacing = SearchHelper.scaleByDpi(10);
			hotKeyGroupRowLayout.center=true;
			hotKeyGroup.setLayout(hotKeyGroupRowLayout);
		}
		hotKeyGroup.setData("tabData", "3");

		if (ctrlKeyButton == null) {
			// The three radios share hotKeyGroup; the mode numbers match the OK handler's mapping
			// of 1 for Ctrl, 2 for mouse shake and 0 for no key.
			ctrlKeyButton = new Button(hotKeyGroup, SWT.RADIO);
			ctrlKeyButton.setText("Ctrl+");
		}
		if (SearchHelper.keyboardMonitorMode == 1) {
			ctrlKeyButton.setSelection(true);
		} else {
			ctrlKeyButton.setSelection(false);
		}
		ctrlKeyButton.setData("tabData", "3");
		
		if (hotKeyCombo == null) {
			// READ_ONLY combo whose item index is the stored hotkey code. Integer.parseInt throws
			// NumberFormatException if the stored value is not numeric, and SWT ignores an
			// out-of-range select, leaving nothing selected.
			hotKeyCombo = new Combo(hotKeyGroup, SWT.READ_ONLY);
			hotKeyCombo.setText("Shift");
			hotKeyCombo.setItems(SearchHelper.keyNames);
			int lastCode=Integer.parseInt(XmlConfig.getInstance("config.xml").getMainScreenHotkey());
			hotKeyCombo.select(lastCode);
		}
		hotKeyCombo.setData("tabData", "3");

		if (mouseShakeButton == null) {
			mouseShakeButton = new Button(hotKeyGroup, SWT.RADIO);
			mouseShakeButton.setText(Translator.getInstance().translate("MouseShake"));
		}
		if (SearchHelper.keyboardMonitorMode == 2) {
			mouseShakeButton.setSelection(true);
		} else {
			mouseShakeButton.setSelection(false);
		}
		mouseShakeButton.setData("tabData", "3");

		if (noKeyButton == null) {
			noKeyButton = new Button(hotKeyGroup, SWT.RADIO);
			noKeyButton.setText(Translator.getInstance().translate("Nokey"));
			// Unlike the other two radios, this selection is applied only when the button is first
			// created.
			if (SearchHelper.keyboardMonitorMode == 0) {
				noKeyButton.setSelection(true);
			} else {
				noKeyButton.setSelection(false);
			}
		}
		noKeyButton.setData("tabData", "3");

		if (contextLinesLabel == null) {
			FormData contextLabelLayout = new FormData();
			contextLabelLayout.top = new FormAttachment(hotKeyGroup, SearchHelper.scaleByDpi(10));
			contextLinesLabel = new Label(contentArea, SWT.NONE);
			
			// Appends the allowed range to the translated label, giving for example "<label>:
			// (1-50)".
			StringBuffer contextText = new StringBuffer();
			contextText.append(": (");
			contextText.append(String.valueOf(minContextLines));
			contextText.append("-");
			contextText.append(String.valueOf(maxContextLines));
			contextText.append(")");
			
			contextLinesLabel.setText(Translator.getInstance().translate("DisplayContextLines") + contextText.toString());
			contextLinesLabel.setLayoutData(contextLabelLayout);
		}
		contextLinesLabel.setData("tabData", "3");

		if (contextLinesSpinner == null) {
			FormData contextSpinnerLayout = new FormData();
			contextSpinnerLayout.left = new FormAttachment(contextLinesLabel, SearchHelper.scaleByDpi(10));
			contextSpinnerLayout.top = new FormAttachment(contextLinesLabel, 0, SWT.CENTER);
			
			contextLinesSpinner = new Spinner(contentArea, SWT.BORDER);
			// The spinner range is 1 to 50 inclusive, matching the bounds shown in the label.
			contextLinesSpinner.setMaximum(maxContextLines);
			contextLinesSpinner.setMinimum(minContextLines);
			contextLinesSpinner.setLayoutData(contextSpinnerLayout);
			int selectedLines=XmlConfig.getInstance("config.xml").getAbstractDisplayLines();
			// A stored value of zero or less is replaced by 5 and written to the config at once,
			// so the correction is kept even if the dialog is cancelled.
			if (selectedLines<=0) {
				selectedLines=5;
				XmlConfig.getInstance("config.xml").setAbstractDisplayLines(selectedLines);
			}
			contextLinesSpinner.setSelection(selectedLines); // Default is 5 lines
		}
		contextLinesSpinner.setData("tabData", "3");
		
		if (colorThemeLabel == null) {
			FormData colorThemeLabelLayout = new FormData();
			colorThemeLabelLayout.top = new FormAttachment(contextLinesLabel, SearchHelper.scaleByDpi(10));
			colorThemeLabel = new Label(contentArea, SWT.NONE);
			colorThemeLabel.setText(Translator.getInstance().translate("colorTheme"));
			colorThemeLabel.setLayoutData(colorThemeLabelLayout);
		}
		colorThemeLabel.setData("tabData", "3");
		
		if (colorThemeCombo == null) {
			FormData colorThemeLayout = new FormData();
			colorThemeLayout.left = new FormAttachment(colorThemeLabel, SearchHelper.scaleByDpi(10));
			colorThemeLayout.top = new FormAttachment(colorThemeLabel, 0, SWT.CENTER);
			colorThemeCombo = new Combo(contentArea, SWT.BORDER | SWT.READ_ONLY);
			String[] colorThemeItems = new String[] { 
				Translator.getInstance().translate("white"), 
				Translator.getInstance().translate("black") 
				};
			colorThemeCombo.setItems(colorThemeItems);
			colorThemeCombo.setLayoutData(colorThemeLayout);
			// Set default selection based on COLOR_THEME
			int colorTheme = XmlConfig.getInstance("config.xml").getColorTheme();
			// Item order defines the stored value: index 0 is white and 1 is black, and OK saves
			// getSelectionIndex back.
			colorThemeCombo.select(colorTheme); // 0=White, 1=Black
		}
		colorThemeCombo.setData("tabData", "3");
		
		// Outside the web edition only; in that edition listOrderCombo stays null, and the OK
		// handler repeats this same test before reading it.
		if (!SearchHelper.webEditionName.equals(SearchHelper.editionName)) {
			// List items order when opening main window
			if (listOrderLabel == null) {
				FormData listOrderLabelLayout = new FormData();
				listOrderLabelLayout.top = new FormAttachment(colorThemeLabel, SearchHelper.scaleByDpi(10));
				listOrderLabel = new Label(contentArea, SWT.NONE);
				listOrderLabel.setText(Translator.getInstance().translate("ListOrderInit"));
				listOrderLabel.setLayoutData(listOrderLabelLayout);
			}
			listOrderLabel.setData("tabData", "3");
		
			if (listOrderCombo == null) {
				FormData listOrderComboLayout = new FormData();
				listOrderComboLayout.left = new FormAttachment(listOrderLabel, SearchHelper.scaleByDpi(10));
				listOrderComboLayout.top = new FormAttachment(listOrderLabel, 0, SWT.CENTER);
				listOrderCombo = new Combo(contentArea, SWT.BORDER | SWT.READ_ONLY);
				String[] listOrderItems = new String[] { 
					Translator.getInstance().translate("SortbyTimeDescending"), 
					Translator.getInstance().translate("SortbyTimeAscending") 
					};
				listOrderCombo.setItems(listOrderItems);
				listOrderCombo.setLayoutData(listOrderComboLayout);
			
				// Set default selection based on LIST_ORDER
				String listOrder=XmlConfig.getInstance("config.xml").getListOrder();
				// Integer.valueOf throws NumberFormatException on non-numeric stored text; item 0
				// is descending time and 1 is ascending.
				listOrderCombo.select(Integer.valueOf(listOrder));
			}
			listOrderCombo.setData("tabData", "3");
		}
	}
	
	/**
	 * Builds the indexing page, tagged "4": two top-level radios for non-dynamic or dynamic
	 * indexing, and a group holding the schedule choices. The controls inside the group are
	 * enabled only while dynamicIndexButton is selected. Every call re-applies the selections from
	 * the tray-program and resident-mode config values.
	 */
	private void createModeTab() {
		if (modeLabel == null) {
			modeLabel = new Label(contentArea, SWT.NONE);
			modeLabel.setText(Translator.getInstance().translate("Mode"));
		}
		modeLabel.setData("tabData", "4");
		modeLabel.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));

		if (notDynamicIndexButton == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(modeLabel, SearchHelper.scaleByDpi(10));
			notDynamicIndexButton = new Button(contentArea, SWT.RADIO);
			notDynamicIndexButton.setText(Translator.getInstance().translate("OptionNotDynamicIndex"));
			notDynamicIndexButton.setLayoutData(dataLabelLayout);
		}
		// Selected when the tray program setting is "0".
		notDynamicIndexButton.setSelection("0".equals(XmlConfig.getInstance("config.xml").getTrayProgram()));
		notDynamicIndexButton.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));
		notDynamicIndexButton.setData("tabData", "4");

		if (dynamicIndexButton == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(notDynamicIndexButton, SearchHelper.scaleByDpi(10));
			dynamicIndexButton = new Button(contentArea, SWT.RADIO);
			dynamicIndexButton.setText(Translator.getInstance().translate("OptionIsDynamicIndex"));
			dynamicIndexButton.setLayoutData(dataLabelLayout);
		}
		dynamicIndexButton.setData("tabData", "4");
		// With agent "0" this button mirrors the same test as notDynamicIndexButton, and both are
		// disabled; otherwise it is selected only for tray program "1".
		if ("0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			dynamicIndexButton.setSelection("0".equals(XmlConfig.getInstance("config.xml").getTrayProgram()));
		} else {
			dynamicIndexButton.setSelection("1".equals(XmlConfig.getInstance("config.xml").getTrayProgram()));
		}
		dynamicIndexButton.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));

		// An inner FormLayout with 10-pixel scaled margins holds the schedule radios and their
		// inputs.
		if (dynamicIndexGroup == null) {
			FormData dynamicIndexGroupLayout = new FormData();
			dynamicIndexGroupLayout.top = new FormAttachment(dynamicIndexButton, SearchHelper.scaleByDpi(10));
			dynamicIndexGroup = new Group(contentArea, SWT.NONE);
			dynamicIndexGroup.setText(Translator.getInstance().translate("DynamicIndex"));
			dynamicIndexGroup.setLayoutData(dynamicIndexGroupLayout);

			FormLayout dynamicIndexGroupFormLayout = new FormLayout();
			dynamicIndexGroupFormLayout.marginLeft = SearchHelper.scaleByDpi(10);
			dynamicIndexGroupFormLayout.marginTop = SearchHelper.scaleByDpi(10);
			dynamicIndexGroupFormLayout.marginRight = SearchHelper.scaleByDpi(10);
			dynamicIndexGroupFormLayout.marginBottom = SearchHelper.scaleByDpi(10);
			dynamicIndexGroup.setLayout(dynamicIndexGroupFormLayout);
		}
		dynamicIndexGroup.setData("tabData", "4");
		dynamicIndexGroup.setEnabled(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()));

		if (intervalButton == null) {
			intervalButton = new Button(dynamicIndexGroup, SWT.RADIO);
			intervalButton.setText(Translator.getInstance().translate("IndexInterval"));
		}
		intervalButton.setData("tabData", "4");
		// Reflects dynamicIndexButton's selection at this moment; later changes come from the
		// listener added with manualIndexButton.
		intervalButton.setEnabled(dynamicIndexButton.getSelection());

		if (intervalSpinner == null) {
			FormData intervalSpinnerLayout = new FormData();
			intervalSpinnerLayout.left = new FormAttachment(intervalButton, SearchHelper.scaleByDpi(10));
			intervalSpinnerLayout.top = new FormAttachment(intervalButton, 0, SWT.CENTER);
			intervalSpinner = new Spinner(dynamicIndexGroup, SWT.BORDER);
			intervalSpinner.setLayoutData(intervalSpinnerLayout);
			// Range 5 to 36000 (10*60*60) in steps of 5; the selection is saved through
			// setIndexCreateInterval.
			intervalSpinner.setIncrement(5); // Increment by 5
			intervalSpinner.setMaximum(10 * 60 * 60);
			intervalSpinner.setMinimum(5);
			intervalSpinner.setSelection(XmlConfig.getInstance("config.xml").getIndexCreateInterval());
			// Editing the interval forces interval mode. Radio selection must be set by hand
			// because programmatic changes do not deselect siblings. manualIndexButton and
			// indexTimeButton are created later in this method, but both exist before any user
			// event can fire.
			intervalSpinner.addListener(SWT.Selection, event -> {
				if (SearchHelper.debugEnabled) {
					System.out.println("mins is selected");
				}
				dynamicIndexButton.setSelection(true);
				notDynamicIndexButton.setSelection(false);
				intervalButton.setSelection(true);
				manualIndexButton.setSelection(false);
				if (serviceButton != null) {
					serviceButton.setSelection(false);
				}
				indexTimeButton.setSelection(false);
			});
		}
		intervalSpinner.setData("tabData", "4");
		intervalSpinner.setEnabled(dynamicIndexButton.getSelection());

		if (indexTimeButton == null) {
			FormData indexTimeButtonLayout = new FormData();
			indexTimeButtonLayout.top = new FormAttachment(intervalButton, SearchHelper.scaleByDpi(10));
			indexTimeButton = new Button(dynamicIndexGroup, SWT.RADIO);
			indexTimeButton.setText(Translator.getInstance().translate("IndexTime"));
			indexTimeButton.setLayoutData(indexTimeButtonLayout);
		}
		indexTimeButton.setData("tabData", "4");
		indexTimeButton.setEnabled(dynamicIndexButton.getSelection());

		if (indexTimePicker == null) {
			FormData indexTimeSpinnerLayout = new FormData();
			indexTimeSpinnerLayout.left = new FormAttachment(indexTimeButton, SearchHelper.scaleByDpi(10));
			indexTimeSpinnerLayout.top = new FormAttachment(indexTimeButton, 0, SWT.CENTER);
			// SWT.TIME shows only hours, minutes and seconds, taken from the stored millisecond
			// time in the default time zone.
			indexTimePicker = new DateTime(dynamicIndexGroup, SWT.TIME);
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(XmlConfig.getInstance("config.xml").getIndexCreateTime());
			int hour=cal.get(Calendar.HOUR_OF_DAY);
			int minutes=cal.get(Calendar.MINUTE);
			int seconds=cal.get(Calendar.SECOND);
			
			indexTimePicker.setTime(hour, minutes, seconds);
			indexTimePicker.setLayoutData(indexTimeSpinnerLayout);
			// Changing the time forces dynamic indexing with the specified-time mode.
			indexTimePicker.addListener(SWT.Selection, event -> {
				if (SearchHelper.debugEnabled) {
					System.out.println("indexTime is selected");
				}
				dynamicIndexButton.setSelection(true);
				notDynamicIndexButton.setSelection(false);
				indexTimeButton.setSelection(true);
				intervalButton.setSelection(false);
				manualIndexButton.setSelection(false);
				if (serviceButton != null) {
					serviceButton.setSelection(false);
				}
			});
		}
		indexTimePicker.setData("tabData", "4");
		indexTimePicker.setEnabled(dynamicIndexButton.getSelection());

		if (shutdownOnCompleteButton == null) {
			FormData shutdownOnCompleteButtonLayout = new FormData();
			shutdownOnCompleteButtonLayout.left = new FormAttachment(indexTimePicker, SearchHelper.scaleByDpi(10));
			shutdownOnCompleteButtonLayout.top = new FormAttachment(indexTimePicker, 0, SWT.CENTER);
			// A checkbox, so it is independent of the radios; its initial state comes from the
			// auto-shutdown config value.
			shutdownOnCompleteButton = new Button(dynamicIndexGroup, SWT.CHECK);
			shutdownOnCompleteButton.setText(Translator.getInstance().translate("shutdownOnComplete"));
			shutdownOnCompleteButton.setSelection(XmlConfig.getInstance("config.xml").isAutoShutdown());
			shutdownOnCompleteButton.setLayoutData(shutdownOnCompleteButtonLayout);
		}
		shutdownOnCompleteButton.setData("tabData", "4");
		shutdownOnCompleteButton.setEnabled(dynamicIndexButton.getSelection());

		// Listeners are attached inside this block so they are added only once, when
		// manualIndexButton is first created; they refer to widgets created earlier in this
		// method.
		if (manualIndexButton == null) {
			FormData manualIndexButtonLayout = new FormData();
			manualIndexButtonLayout.top = new FormAttachment(indexTimeButton, SearchHelper.scaleByDpi(10));
			manualIndexButton = new Button(dynamicIndexGroup, SWT.RADIO);
			manualIndexButton.setText(Translator.getInstance().translate("IndexManual"));
			manualIndexButton.setLayoutData(manualIndexButtonLayout);
			// Toggling shutdown forces dynamic indexing with the specified-time mode, the same way
			// the time picker does.
			shutdownOnCompleteButton.addListener(SWT.Selection, event -> {
				dynamicIndexButton.setSelection(true);
				notDynamicIndexButton.setSelection(false);
				indexTimeButton.setSelection(true);
				intervalButton.setSelection(false);
				manualIndexButton.setSelection(false);
				if (serviceButton != null) {
					serviceButton.setSelection(false);
				}
			});
			// SWT sends Selection to a radio both when it gains and when it loses selection, so
			// choosing notDynamicIndexButton also fires this and disables every schedule control.
			dynamicIndexButton.addListener(SWT.Selection, event -> {
				intervalButton.setEnabled(dynamicIndexButton.getSelection());
				indexTimeButton.setEnabled(dynamicIndexButton.getSelection());
				manualIndexButton.setEnabled(dynamicIndexButton.getSelection());
				if (serviceButton != null) {
					serviceButton.setEnabled(dynamicIndexButton.getSelection());
				}
				indexTimePicker.setEnabled(dynamicIndexButton.getSelection());
				shutdownOnCompleteButton.setEnabled(dynamicIndexButton.getSelection());
				intervalSpinner.setEnabled(dynamicIndexButton.getSelection());
			});
		}
		manualIndexButton.setData("tabData", "4");
		manualIndexButton.setEnabled(dynamicIndexButton.getSelection());

		// The service option is created only in agent mode "1", and at most once.
		if (serviceButton == null && "1".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			FormData serviceButtonLayout = new FormData();
			serviceButtonLayout.top = new FormAttachment(manualIndexButton, SearchHelper.scaleByDpi(10));
			serviceButton = new Button(dynamicIndexGroup, SWT.RADIO);
			serviceButton.setText(
					String.format(Translator.getInstance().translate("Service"), SearchHelper.indexServiceName));
			serviceButton.setLayoutData(serviceButtonLayout);
		}
		if (serviceButton != null) {
			serviceButton.setData("tabData", "4");
			serviceButton.setEnabled(dynamicIndexButton.getSelection());
		}

		// Maps the resident-mode setting, compared against ScheduleMode ordinals, onto the radios.
		// Any value other than manual, interval or time selects the service button; without one,
		// no schedule radio is selected.
		if (XmlConfig.getInstance("config.xml").getResidentMode() == ScheduleMode.MANUAL.ordinal()) {
			manualIndexButton.setSelection(true);
			if (serviceButton != null) {
				serviceButton.setSelection(false);
			}
			intervalButton.setSelection(false);
			indexTimeButton.setSelection(false);
		} else if (XmlConfig.getInstance("config.xml").getResidentMode() == ScheduleMode.SPECIFIED_INTERVAL.ordinal()) {
			manualIndexButton.setSelection(false);
			if (serviceButton != null) {
				serviceButton.setSelection(false);
			}
			intervalButton.setSelection(true);
			indexTimeButton.setSelection(false);
		} else if (XmlConfig.getInstance("config.xml").getResidentMode() == ScheduleMode.SPECIFIED_TIME.ordinal()) {
			manualIndexButton.setSelection(false);
			intervalButton.setSelection(false);
			indexTimeButton.setSelection(true);
			if (serviceButton != null) {
				serviceButton.setSelection(false);
			}
		} else {
			manualIndexButton.setSelection(false);
			intervalButton.setSelection(false);
			indexTimeButton.setSelection(false);
			if (serviceButton != null) {
				serviceButton.setSelection(true);
			}
		}
	}

	/**
	 * Builds the file-server page, tagged "5", showing port, URL and public folder. These are
	 * enabled only while HttpServer reports "STARTED", and that status is read again on every
	 * call.
	 */
	private void createServerTab() {
		if (startServerLabel == null) {
			startServerLabel = new Label(contentArea, SWT.CHECK);
			startServerLabel.setText(Translator.getInstance().translate("StartHttpServer"));
		}
		boolean httpServerStarted = "STARTED".equals(HttpServer.getHttpServerStatus());
		startServerLabel.setData("tabData", "5");
		startServerLabel.setEnabled(true);

		if (portLabel == null) {
			portLabel = new Label(contentArea, SWT.NONE);
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(startServerLabel, SearchHelper.scaleByDpi(10));

			portLabel.setText(Translator.getInstance().translate("Port"));
			portLabel.setLayoutData(dataLabelLayout);

		}
		portLabel.setData("tabData", "5");
		portLabel.setEnabled(httpServerStarted);

		if (portValueLabel == null) {
			FormData dataValueLayout = new FormData();
			dataValueLayout.left = new FormAttachment(portLabel, SearchHelper.scaleByDpi(10));
			dataValueLayout.top = new FormAttachment(portLabel, 0, SWT.CENTER);

			portValueLabel = new Label(contentArea, SWT.NONE);
			portValueLabel.setLayoutData(dataValueLayout);
			// The port, URL and folder texts are read when the widgets are created and are not
			// refreshed on later calls.
			portValueLabel.setText(String.valueOf(HttpServer.getHttpServerPort()));

		}
		portValueLabel.setData("tabData", "5");
		portValueLabel.setEnabled(httpServerStarted);

		if (urlLabel == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(portLabel, SearchHelper.scaleByDpi(10));
			urlLabel = new Label(contentArea, SWT.NONE);
			urlLabel.setLayoutData(dataLabelLayout);
			urlLabel.setText(Translator.getInstance().translate("URL"));
		}
		urlLabel.setData("tabData", "5");
		urlLabel.setEnabled(httpServerStarted);

		if (urlLink == null) {
			FormData dataLinkLayout = new FormData();
			dataLinkLayout.left = new FormAttachment(urlLabel, SearchHelper.scaleByDpi(10));
			dataLinkLayout.top = new FormAttachment(urlLabel, 0, SWT.CENTER);
			urlLink = new Link(contentArea, SWT.NONE);
			urlLink.setLayoutData(dataLinkLayout);
			// Link markup shows the server address as its own anchor text; clicking opens it with
			// the platform program and also copies it to the clipboard.
			urlLink.setText("<a href=\"" + HttpServer.getHttpServerlink() + "\">" + HttpServer.getHttpServerlink()
					+ "</a>");
			urlLink.addListener(SWT.Selection, event -> {
				Program.launch(HttpServer.getHttpServerlink());
				SearchHelper.copyTextToClipboard(HttpServer.getHttpServerlink());
			});
		}
		urlLink.setData("tabData", "5");
		urlLink.setEnabled(httpServerStarted);

		
		if (publicFolderLabel == null) {
			FormData dataLabelLayout = new FormData();
			dataLabelLayout.top = new FormAttachment(urlLabel, SearchHelper.scaleByDpi(10));
			publicFolderLabel = new Label(contentArea, SWT.NONE);
			publicFolderLabel.setLayoutData(dataLabelLayout);
			publicFolderLabel.setText(Translator.getInstance().translate("PublicFolder"));
		}
		publicFolderLabel.setData("tabData", "5");
		publicFolderLabel.setEnabled(httpServerStarted);

		if (publicFolderLink == null) {
			FormData dataLinkLayout = new FormData();
			dataLinkLayout.left = new FormAttachment(publicFolderLabel, SearchHelper.scaleByDpi(10));
			dataLinkLayout.top = new FormAttachment(publicFolderLabel, 0, SWT.CENTER);
			publicFolderLink = new Link(contentArea, SWT.NONE);
			publicFolderLink.setLayoutData(dataLinkLayout);
			publicFolderLink.setText("<a href=\"" + HttpServer.getPublicFolder() + "\">"
					+ HttpServer.getPublicFolder() + "</a>");
			// Opens the public folder with the platform's associated program.
			publicFolderLink.addListener(SWT.Selection, event -> {
				Program.launch(HttpServer.getPublicFolder());
			});
		}
		publicFolderLink.setData("tabData", "5");
		publicFolderLink.setEnabled(httpServerStarted);
	}

	/**
	 * Create all the tabs
	 */
	private void createAllTabs() {
		// Each page's first control is created here in page order; the mode page follows the UI
		// page, so its radios exist before the OK handler reads them.
		createIndexFolderTab();
		createSearchTypeTab();
		createExcludeTab();
		createUiTab();

		createModeTab();
		createServerTab();

	}

	/**
	 * Lays the shell out as a two-column grid: the page tree on the left, contentArea on the
	 * right, and an OK/Cancel row spanning both columns. OK and Cancel get their listeners later,
	 * in showDialog.
	 */
	private void createContent() {
		GridLayout shellGridLayout = new GridLayout(2, false);
		shell.setLayout(shellGridLayout);

		Tree tabTree = new Tree(shell, SWT.BORDER);

		GridData treeLayout = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		tabTree.setLayoutData(treeLayout);

		TreeItem indexFolderTab = new TreeItem(tabTree, SWT.NONE);
		indexFolderTab.setText(Translator.getInstance().translate("IndexFolder"));
		TreeItem searchTypeTab = new TreeItem(tabTree, SWT.NONE);
		searchTypeTab.setText(Translator.getInstance().translate("SearchType3"));
		TreeItem excludeTab = new TreeItem(tabTree, SWT.NONE);
		excludeTab.setText(Translator.getInstance().translate("ExcludeFiles"));
		TreeItem uiTab = new TreeItem(tabTree, SWT.NONE);
		uiTab.setText(Translator.getInstance().translate("UI"));
		TreeItem modeTab = new TreeItem(tabTree, SWT.NONE);
		modeTab.setText(Translator.getInstance().translate("Indexing"));
		TreeItem serverTab = new TreeItem(tabTree, SWT.NONE);
		serverTab.setText(Translator.getInstance().translate("FileServer"));

		// Pages are identified by comparing the item text with the same translated keys used to
		// create the items. All children are hidden, then those with the matching tag are shown,
		// and the shell is laid out again and packed so its size fits the new page.
		tabTree.addListener(SWT.Selection, event -> {
			TreeItem selectedTab = (TreeItem) event.item;
			String selectedTabText = selectedTab.getText();
			setChildrenVisible(contentArea, false);
			if (Translator.getInstance().translate("IndexFolder").equals(selectedTabText)) {
				showIndexFolderTab();
			} else if (Translator.getInstance().translate("SearchType3").equals(selectedTabText)) {
				showSearchTypeTab();
			} else if (Translator.getInstance().translate("ExcludeFiles").equals(selectedTabText)) {
				showExcludeTab();
			} else if (Translator.getInstance().translate("UI").equals(selectedTabText)) {
				showUiTab();
			} else if (Translator.getInstance().translate("Indexing").equals(selectedTabText)) {
				showModeTab();
			} else if (Translator.getInstance().translate("FileServer").equals(selectedTabText)) {
				showServerTab();
			}
			contentArea.layout();
			shell.layout(true, true);
			shell.pack();
		});
		tabTree.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		// Assigned after the tree listener is defined, which is fine because the listener reads
		// the field only when a selection event fires.
		contentArea = new Composite(shell, SWT.NONE);
		GridData contentAreaLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// The 300-pixel scaled height hint stops the shell from packing to the height of whichever
		// page is shortest.
		contentAreaLayout.heightHint = SearchHelper.scaleByDpi(300);// Set height
		contentArea.setLayoutData(contentAreaLayout);

		FormLayout contentAreaLayoutForm = new FormLayout();
		contentAreaLayoutForm.marginLeft = SearchHelper.scaleByDpi(10);
		contentAreaLayoutForm.marginTop = SearchHelper.scaleByDpi(10);
		contentAreaLayoutForm.marginRight = SearchHelper.scaleByDpi(10);
		contentAreaLayoutForm.marginBottom = SearchHelper.scaleByDpi(10);
		contentArea.setLayout(contentAreaLayoutForm);

		// Runs after contentArea has its FormLayout, since every page control is parented and
		// attached inside it.
		createAllTabs();

		
		Composite controlContainer = new Composite(shell, SWT.NONE);
		RowLayout controlContainerLayout = new RowLayout(SWT.HORIZONTAL);
		controlContainer.setLayout(controlContainerLayout);
		// Spans both grid columns and is right-aligned, so the buttons sit under the content.
		GridData controlContainerGridData = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1);
		controlContainerGridData.heightHint = SearchHelper.scaleByDpi(36);
		controlContainer.setLayoutData(controlContainerGridData);
		
		okButton = new Button(controlContainer, SWT.NONE);
		// Width is fixed in scaled pixels; -1 keeps the default height.
		RowData okRowData = new RowData(SearchHelper.scaleByDpi(109), -1);
		okButton.setLayoutData(okRowData);
		okButton.setText("OK");
		
		cancelButton = new Button(controlContainer, SWT.NONE);
		RowData cancelRowData = new RowData(SearchHelper.scaleByDpi(87), -1);
		cancelButton.setLayoutData(cancelRowData);
		cancelButton.setText(Translator.getInstance().translate("Cancel"));

	}

	/**
	 * Show the dialog
	 * @param isIndexRelated true to title the dialog as a guide, false as options
	 * @return Index data path
	 */
	public String showDialog(boolean isIndexRelated) {
		// Builds the shell, fills it, attaches the OK and Cancel handlers, sizes and centres the
		// window, then runs a local event loop. It returns only after the shell is disposed, with
		// indexDataPath from the last OK press, or null if OK was never pressed.
		Shell parent = getParent();

		// SWT.RESIZE
		int shellstyle = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
		// A positive resize setting adds SWT.RESIZE to the modal dialog trim.
		if (XmlConfig.getInstance("config.xml").getResize() > 0) {
			shellstyle |= SWT.RESIZE;
		}
		shell = new Shell(parent, shellstyle);

		String shellTitle = "";
		// Agent value "1" or "0" appends an agent or client suffix; any other value gets only
		// title and version.
		if ("1".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			shellTitle = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version")
					+ Translator.getInstance().translate("TitleAgent");
		} else if ("0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			shellTitle = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version")
					+ Translator.getInstance().translate("TitleClient");
		} else {
			shellTitle = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version");
		}

		if (isIndexRelated) {
			shellTitle += Translator.getInstance().translate("Guide");
		} else {
			shellTitle += Translator.getInstance().translate("Option");
		}
		shell.setText(shellTitle);
		// Must come before the listeners below, because createContent creates okButton and
		// cancelButton.
		createContent();

		// Both checks always run, so both messages can appear. On failure the shell stays open and
		// nothing is saved.
		okButton.addListener(SWT.Selection, event -> {
			boolean optionValidated = true;

			indexDataPath = indexDataText.getText().trim();

			excludeFilesText = excludeFilesInput.getText();

			// Rejects an empty path and the literal "none", which the config uses to mean no
			// folder.
			if ("none".equals(indexDataPath) || indexDataPath.isEmpty()) {
				MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText(Translator.getInstance().translate("Info"));
				messageBox.setMessage(Translator.getInstance().translate("NeedIndexDataFolder"));
				messageBox.open();
				optionValidated = false;
			}

			// The search-folder check applies only when the index agent is not "0"; the combo rows
			// have the form "name:value".
			if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
				if ("(+)none".equals(folderCombo.getText()) || "none".equals(folderCombo.getText())
						|| folderCombo.getText() == null || folderCombo.getText().trim().isEmpty()) {
					MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
					messageBox.setText(Translator.getInstance().translate("Info"));
					messageBox.setMessage(Translator.getInstance().translate("NeedSearchDataFolder"));
					messageBox.open();
					optionValidated = false;
				}
			}

			if (optionValidated) {
				XmlConfig.getInstance("config.xml").setIndexDir(indexDataPath);
				if (excludeFilesText != null && !excludeFilesText.trim().isEmpty()) {
					XmlConfig.getInstance("config.xml").setExcludedFileType(excludeFilesText);
				} else {
					XmlConfig.getInstance("config.xml").setExcludedFileType("");
				}

				XmlConfig.getInstance("config.xml").setSearchFolders(folderSource);

				// The tray flag is read from different radios depending on agent mode: with "0" it
				// is "0" when non-dynamic is selected, otherwise "1" when dynamic is selected.
				if ("0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
					XmlConfig.getInstance("config.xml")
							.setTrayProgram(notDynamicIndexButton.getSelection() ? "0" : "1");
				} else {
					XmlConfig.getInstance("config.xml").setTrayProgram(dynamicIndexButton.getSelection() ? "1" : "0");
				}
				// Priority is interval, then time, then service if present, then manual, so the
				// first selected radio decides.
				int residentMode = 0;
				if (intervalButton.getSelection()) {
					residentMode = ScheduleMode.SPECIFIED_INTERVAL.ordinal();
				} else if (indexTimeButton.getSelection()) {
					residentMode = ScheduleMode.SPECIFIED_TIME.ordinal();
				} else if (serviceButton != null && serviceButton.getSelection()) {
					residentMode = ScheduleMode.SERVICE.ordinal();
				} else {
					residentMode = ScheduleMode.MANUAL.ordinal();
				}

				XmlConfig.getInstance("config.xml").setResidentMode(residentMode);
				// Today's date with the picked time; milliseconds stay at the current instant's
				// value. The result goes through adjustToNextDay before being stored.
				Calendar indexCalendar=Calendar.getInstance();
				indexCalendar.set(Calendar.HOUR_OF_DAY, indexTimePicker.getHours());
				indexCalendar.set(Calendar.MINUTE, indexTimePicker.getMinutes());
				indexCalendar.set(Calendar.SECOND, indexTimePicker.getSeconds());
				if (SearchHelper.debugEnabled) {
					System.out.println("---indexing.gettime="+indexCalendar.getTime());
				}
				long newStartTime=SearchHelper.adjustToNextDay(indexCalendar.getTimeInMillis());
				XmlConfig.getInstance("config.xml").setIndexCreateTime(newStartTime);
				XmlConfig.getInstance("config.xml").setIndexCreateInterval((long) intervalSpinner.getSelection());

				// The combo index is saved both to the config and, below, to
				// SearchHelper.hotkeyIndex, so it must stay aligned with SearchHelper.keyNames.
				int keyCode=hotKeyCombo.getSelectionIndex();
				XmlConfig.getInstance("config.xml").setMainScreenHotkey(keyCode);

				// Defaults to 1, Ctrl, when neither the no-key nor the mouse-shake radio is
				// selected; the same value updates the static keyboardMonitorMode that createUiTab
				// reads.
				int modeFlag = 1;
				if (noKeyButton.getSelection()) {
					modeFlag = 0;
				} else if (mouseShakeButton.getSelection()) {
					modeFlag = 2;
				}

				XmlConfig.getInstance("config.xml").setKeyboardMonitorEnable(modeFlag);
				SearchHelper.keyboardMonitorMode = modeFlag;
				XmlConfig.getInstance("config.xml").setAutoShutdown(shutdownOnCompleteButton.getSelection());
				SearchHelper.hotkeyIndex = hotKeyCombo.getSelectionIndex();

				XmlConfig.getInstance("config.xml").setAbstractDisplayLines(contextLinesSpinner.getSelection());

				String fileObject = fileTypesText.getText();
				XmlConfig.getInstance("config.xml").setFileObject(fileObject);

				// Save OR operator setting
				XmlConfig.getInstance("config.xml").setOrOperator(orOperatorButton.getSelection());

				// Save color theme setting
				int colorTheme = colorThemeCombo.getSelectionIndex();
				System.out.println("colorTheme="+colorTheme);

				XmlConfig.getInstance("config.xml").setColorTheme(colorTheme);
				
				
				// Reloads the highlight colours immediately for the chosen theme index.
				HighlightColors.loadColors(colorTheme);

				// The same edition test as in createUiTab, which guarantees listOrderCombo is
				// non-null here.
				if (!SearchHelper.webEditionName.equals(SearchHelper.editionName)) {
					int listOrder = listOrderCombo.getSelectionIndex();
					XmlConfig.getInstance("config.xml").setListOrder(listOrder);
					SearchHelper.listOrder = listOrder;
				}

				// Disposing the shell ends the event loop in showDialog.
				shell.close();
			}
			// Assigned after close so the caller sees false only when everything was saved; a
			// failed validation keeps it true.
			this.cancelled = !optionValidated;
		});

		// Leaves the config untouched; indexDataPath keeps any value from an earlier failed OK
		// press.
		cancelButton.addListener(SWT.Selection, event -> {
			this.cancelled = true;
			shell.close();
		});
		// Limit the size to the primary screen's client area
		limitShellSize();

		// Center on the primary screen
		centerShell();

		// Blocks here, dispatching events, until OK or Cancel closes the shell or the user closes
		// the window.
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return this.indexDataPath;
	}

	/**
	 * Takes the name before the first ":" of the combo text and selects the first FolderList entry
	 * with that name. For example "Docs:C:\x" gives "Docs". When nothing matches, for instance for
	 * a name containing ":", the selection is left unchanged.
	 */
	private void selectIndexFolder() {

		String[] list = folderCombo.getText().split(":");
		for (int i = 0; i < folderSource.size(); i++) {
			if (list[0].equals(folderSource.getName(i))) {
				folderSource.select(i);
				break;
			}
		}
	}

	// Set children visibility
	private void setChildrenVisible(Composite composite, boolean visible) {
		// Hides every direct child of contentArea; the show methods then reveal one page by tag.
		for (Control child : composite.getChildren()) {
			child.setVisible(visible);
		}
	}

	// Show IndexFolder tab controls
	private void showIndexFolderTab() {
		// Shows only the children tagged "0"; controls nested in groups follow their group's
		// visibility.
		for (Control child : contentArea.getChildren()) {
			if ("0".equals(child.getData("tabData"))) {
				child.setVisible(true);
			}
		}
	}

	// Show SearchType tab controls
	private void showSearchTypeTab() {
		// Shows the page tagged "1".
		for (Control child : contentArea.getChildren()) {
			if ("1".equals(child.getData("tabData"))) {
				child.setVisible(true);
			}
		}
	}

	// Show Exclude tab controls
	private void showExcludeTab() {
		// Shows the page tagged "2".
		for (Control child : contentArea.getChildren()) {
			if ("2".equals(child.getData("tabData"))) {
				child.setVisible(true);
			}
		}
	}

	// Show UI tab controls
	private void showUiTab() {
		// Shows the page tagged "3", which includes the list-order row only when that row was
		// created.
		for (Control child : contentArea.getChildren()) {
			if ("3".equals(child.getData("tabData"))) {
				child.setVisible(true);
			}
		}
	}

	// Show Mode tab controls
	private void showModeTab() {
		// Shows the page tagged "4"; the schedule controls inside dynamicIndexGroup become visible
		// with the group.
		for (Control child : contentArea.getChildren()) {
			if ("4".equals(child.getData("tabData"))) {
				child.setVisible(true);
			}
		}
	}

	// Show Server tab controls
	private void showServerTab() {
		// Shows the page tagged "5".
		for (Control child : contentArea.getChildren()) {
			if ("5".equals(child.getData("tabData"))) {
				child.setVisible(true);
			}
		}
	}

}
