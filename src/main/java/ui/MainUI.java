/*
 * Builds and drives the main window of a desktop search program with SWT. main refuses to start a
 * second instance; start runs first-run setup and the licence check, builds the widgets and may
 * begin an index build; run then pumps the event loop until the shell is disposed. Searches and
 * index builds run on SearchThread and IndexUpdateThread, and the callback methods of the
 * implemented interfaces post their widget changes through display.asyncExec. The widgets and the
 * current search text sit in static fields reached through the single instance. Sort order,
 * filter, checked rows and the last hits are per-instance state that feeds search and showHits.
 */
package ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;

import app.lang.Translator;
import app.text.ConfigUpdater;
import app.text.FilterSettings;
import app.text.FolderList;
import app.text.IndexService;
import app.text.LuceneIndexer;
import app.text.RecentFileEntry;
import app.text.RecentFileList;
import app.text.SearchConfig;
import app.text.XmlConfig;

/**
 * The search program: its start and its main window (search box, index
 * choice, result list with pages, preview, status bar).
 */
public class MainUI implements IndexView, FileListener, FilterCallback, MainWindowCallbacks, PreviewCallback,
		TrayCallback, ShakeListener {

	/** Sort keys: one value per key. */
	public static final int sortRank = 0, sortType = 1, sortDate = 2, sortName = 3, sortPath = 4, sortSize = 5;
	/**
	 * These carry the same values as sortDate through sortSize, so sortBy accepts either spelling;
	 * sortKey always holds one of these int values.
	 */
	public static final int SORT_BY_DATE = sortDate, SORT_BY_NAME = sortName, SORT_BY_PATH = sortPath,
			SORT_BY_SIZE = sortSize;
	/** Sort directions: ascending, descending. */
	public static final int SORT_ASCENDING = 0, SORT_DESCENDING = 1;

	/**
	 * Set by the constructor, so it is non-null once main has built the window. Static entry
	 * points such as startSearch, searchIfContentMode and onIndexComboSelected reach the
	 * per-instance search state through it.
	 */
	static MainUI instance;
	/**
	 * The one window. Most static helpers use it as a dialog parent, and several asyncExec tasks
	 * check isDisposed on it because they may run after the window has closed.
	 */
	static Shell mainShell;
	/**
	 * Shows the hit count, the file being indexed, the selected-file count and the name of an
	 * opened file; the status notifier tasks write to it on the UI thread.
	 */
	static Label statusLabel;
	static Menu contextMenu;
	static MenuItem optionMenuItem, proxyMenuItem, statusMenuItem, filterStatusMenuItem, recreateIndexMenuItem,
			stopMenuItem, licenseMenuItem, helpMenuItem, exitMenuItem;
	/**
	 * Holds the result table, its progress bar and its page controls. Page size comes from
	 * SearchHelper.batchSize, read from the config in start before the pager is created.
	 */
	static PaginatedFileWidget resultPager;
	/**
	 * The text side of the preview stack, used for line, full-text and range views; showBrowser
	 * swaps it with previewBrowser.
	 */
	static PageTextView previewPanel;
	/**
	 * The HTML side of the preview stack: it shows the index-group list, rendered PDF pages and
	 * other files loaded by URL.
	 */
	static ZoomableBrowser previewBrowser;
	static SashForm outerSash;
	/**
	 * The text field inside searchPanel; startSearch reads and trims it, and the recent-file and
	 * add-to-search paths fill it with setTextSilently.
	 */
	static SearchHistoryText searchBox;
	static Button searchButton;
	static Button showLineNoButton, textViewButton, abstractViewButton, previewViewButton;
	static Combo fontCombo;
	static Spinner fontSizeSpinner, rowHeightSpinner;
	static ImageCanvas logoLabel;
	static Label noticeLabel;
	/**
	 * Empty means no notices were fetched; refreshNotice replaces it from its background run, and
	 * showNotices then falls back to the translated "Notice" text.
	 */
	static String notices = "";
	static Label linkLabel;
	/**
	 * The index groups and which one is current. Its current name chooses the index searched, and
	 * it is written to the config on every index choice and index result.
	 */
	static FolderList folderSet = new FolderList();
	/**
	 * true searches file content; false searches file names, and search then wraps the key in
	 * asterisks. The content radio button's listener keeps it in step.
	 */
	static boolean contentSearch = true;
	/**
	 * The last text searched, empty before any search and after clearSearch. While it is
	 * non-empty, resorting, filter changes, index changes and index updates re-run search with it.
	 */
	static String searchKey = "";
	static int searchOption = 0;
	static int lastEventTime = 0;
	/**
	 * The single-instance socket taken over from SearchHelper in main; shutdown closes it once and
	 * sets it to null, so a second shutdown skips it.
	 */
	static ServerSocket instanceSocket;

	static CompositeSearchText searchPanel;
	static Combo indexCombo;
	/**
	 * Splits the result pager (first child, left) from the preview area (second child). Its two
	 * weights are stored as a "left:right" ratio in the config.
	 */
	static SashForm contentSash;
	/**
	 * Uses a StackLayout holding previewPanel and previewBrowser; only showBrowser changes which
	 * one is on top.
	 */
	static Composite previewStack;
	static SynonymLink synonymLink;
	static Button contentButton, fileNameButton;

	/** The file shown in the status bar when indexing skipped it. */
	String currentFile = "";

	private final Display display;
	/**
	 * Volatile because worker threads poll it through isStopRequested while the UI thread and the
	 * folder-monitor thread write it.
	 */
	private volatile boolean stopRequested = false;
	/**
	 * true from the start of an index build until onIndexResult, onUpdateFinished or onFinished
	 * reports its end; isSearchIdle reads it.
	 */
	private volatile boolean indexing = false;
	/**
	 * true only between the folder-monitor thread's setStopRequested(false) and its later
	 * setStopRequested(true), that is, during one monitor pass.
	 */
	private volatile boolean monitorPass = false;
	/**
	 * The latest search or build-then-search thread, null until the first search; cancelSearch
	 * acts on it only while it is alive.
	 */
	private SearchThread searchThread;
	/**
	 * true when the latest search thread has to build the current group's index before searching.
	 * While that thread lives, search returns at once and drops new requests.
	 */
	private boolean searchBuildsIndex = false;
	/**
	 * Starts as trial and is replaced by checkLicense in start before the window is built;
	 * registerOrDeregister updates it later.
	 */
	private LicenseState licenseState = LicenseState.TRIAL_PERIOD;
	private final IndexInfoBox infoBox = new IndexInfoBox();
	private ShakeDetector shakeDetector;
	private final RecentFileList recentFiles = new RecentFileList();
	private final FilterSettings filter = new FilterSettings();
	/**
	 * Paths of the checked rows, with each path held at most once. Every search copies it into
	 * filter.selectedPaths, so a change is only applied by the next search.
	 */
	private final List<String> checkedItems = new ArrayList<String>();
	/**
	 * The hits last shown, already sorted. replaceItem edits their paths in place, and resort
	 * reuses them for path and size sorting without searching again.
	 */
	private List<LabelTriple> resultHits = new ArrayList<LabelTriple>();
	/**
	 * Starts at date sorting; together with sortDescending it drives both sortField for the search
	 * thread and sortHits for in-memory sorting.
	 */
	private int sortKey = sortDate;
	private boolean sortDescending = true;
	/**
	 * The path last put in the preview; isPdfPreview checks its extension.
	 */
	private String previewFile = "";

	/**
	 * Records itself in the static instance, so only one MainUI is expected per run.
	 */
	MainUI(Display display) {
		this.display = display;
		instance = this;
	}

	public static String translate(String key) {
		return Translator.getInstance().translate(key);
	}

	/**
	 * Same as translate; kept under another name for callers.
	 */
	public static String localize(String key) {
		return translate(key);
	}

	/**
	 * Same as translate; kept under another name for callers.
	 */
	public static String getString(String key) {
		return translate(key);
	}

	/**
	 * The Display must exist before any widget, and the debug flag is read before the cipher is
	 * set up. If another instance is already running, this one disposes its Display and exits
	 * before any window is created.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		SearchHelper.debugEnabled = XmlConfig.getInstance("config.xml").isDebugMode();
		SearchHelper.initCipher();
		if (SearchHelper.isSearchProgramRunning()) {
			// another instance is running: it keeps the window
			display.dispose();
			return;
		}
		// Copied after the running-instance check so that shutdown can later close the socket that
		// marks this instance as the running one.
		instanceSocket = SearchHelper.singleInstanceSocket;
		MainUI ui = new MainUI(display);
		// start returns false when first-run setup is cancelled or the licence is refused; the
		// loop is then skipped, and the Display is disposed either way.
		if (ui.start()) {
			ui.run();
		}
		display.dispose();
	}

	/**
	 * Runs the first-run steps, the licence check and builds the window.
	 * 
	 * @return false when the program must end
	 */
	boolean start() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		mainShell = new Shell(display);
		mainShell.setText(translate("Title") + translate("Version"));
		config.loadSearchFolders(folderSet);
		// An index folder of "none" marks a first run, so the language is chosen and the settings
		// dialog opens. Cancelling it, or leaving the folder at "none", ends the program before
		// the window is built.
		if ("none".equals(config.getIndexDir())) {
			chooseLanguage();
			SearchSettingsDialog settings = new SearchSettingsDialog(mainShell, folderSet);
			settings.showDialog(true);
			if (settings.isCancelled() || "none".equals(config.getIndexDir())) {
				return false;
			}
			config.save();
		}
		SearchHelper.keyboardMonitorMode = config.getKeyboardMonitorEnable();
		// The hotkey and list-order settings must hold numeric strings; Integer.parseInt throws
		// NumberFormatException otherwise, and the exception leaves start.
		SearchHelper.hotkeyIndex = Integer.parseInt(config.getMainScreenHotkey());
		SearchHelper.batchSize = config.getPageSize();
		SearchHelper.rowHeight = config.getTableHeightWithDefault();
		SearchHelper.listOrder = Integer.parseInt(config.getListOrder());
		// A list order of 1 means ascending; every other value means descending.
		sortDescending = SearchHelper.listOrder != 1;
		// Colours and images must be loaded here because createWindow and the tool buttons take
		// them from ResourceManager.
		HighlightColors.loadColors(config.getColorTheme());
		ResourceManager.getInstance().initResources(display);
		ResourceManager.getInstance().loadLogoImages(getLogoName(), "logoA.gif");

		// every request of the run carries the version
		SearchConfig.setVersion(config.getVersion());
		licenseState = checkLicense();
		// Without a valid licence the dialog shows the remaining trial days. Declining ends the
		// program; after the dialog the licence is checked again. A trial with days left may
		// continue unregistered, but with negative days (for example -3) only a now-valid licence
		// lets the program start.
		if (licenseState != LicenseState.VALID_LICENSE) {
			long days = config.getRemainingDays();
			if (!new LicenseDialog(mainShell, days).show()) {
				return false;
			}
			licenseState = checkLicense();
			if (days < 0 && licenseState != LicenseState.VALID_LICENSE) {
				return false;
			}
		}
		recentFiles.load();
		// createWindow builds resultPager, so it must run before FileActions is given the table
		// panel.
		createWindow();
		LuceneIndexer.setCallback(this);
		FileActions.getInstance().init(mainShell, resultPager.getTablePanel(), this);
		infoBox.setIndexData(folderSet);
		// The tray icon exists only when the config's tray setting is "1"; createWindow adds the
		// matching shell listener under the same test.
		if ("1".equals(config.getTrayProgram())) {
			TrayManager.createTray(this, mainShell, infoBox);
		}
		// Keyboard monitor mode 2 is the only mode that creates a ShakeDetector here; applyOptions
		// recreates it after a settings change.
		if (SearchHelper.keyboardMonitorMode == 2) {
			shakeDetector = new ShakeDetector(display, this);
		}
		SearchHelper.startBackgroundServices();
		// Runs after createWindow because it looks up the Sash controls of contentSash, which
		// exist only once the window is built.
		restoreWindowState();
		mainShell.open();
		// The notice is fetched off the UI thread; refreshNotice posts its result back through
		// asyncExec.
		new Thread(this::refreshNotice).start();
		// buildIndex writes "0" and a successful onIndexResult writes "100", so any other value
		// means the last build did not finish. A last return value of -1 resumes that build;
		// otherwise every group is rebuilt (option 1).
		if (!"100".equals(config.getProgress())) {
			buildIndex(config.getLastTimeReturnValue() == -1 ? SearchHelper.optionResumeBuild : 1);
		}
		// after the first build started: the monitor's first check leaves a running build alone
		TrayManager.startMonitor();
		return true;
	}

	/**
	 * The standard SWT event loop: it dispatches pending events and sleeps while none are queued,
	 * until the shell is disposed.
	 */
	void run() {
		while (!mainShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Stores the position of the chosen name in names as the language number, so "Japanese" is
	 * stored as 1. A name that matches none, or a null result from the dialog, keeps the default
	 * 2. The shell title is set again after saving.
	 */
	private void chooseLanguage() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		String selected = new LanguageDialog(mainShell, config.getLang()).open();
		String[] names = { "Chinese Simplified", "Japanese", "English", "Chinese Traditional" };
		int lang = 2;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(selected)) {
				lang = i;
			}
		}
		config.setLang(lang);
		config.save();
		mainShell.setText(translate("Title") + translate("Version"));
	}

	/**
	 * The licence state: a stored key the licence server accepts is a valid
	 * licence, otherwise the trial runs while days remain.
	 */
	LicenseState checkLicense() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		String code = config.getCode();
		if (!"none".equals(code) && !code.isEmpty()) {
			SearchConfig.setVersion(config.getVersion());
			String reply = SearchConfig.verifyLicense(code);
			if ("2".equals(reply) || "3".equals(reply)) {
				return LicenseState.VALID_LICENSE;
			}
		}
		return config.getRemainingDays() >= 0 ? LicenseState.TRIAL_PERIOD : LicenseState.TRIAL_OVERDUE;
	}

	public LicenseState getLicenseState() {
		return licenseState;
	}

	static String getLogoName() {
		return "logo.gif";
	}

	// ------------------------------------------------------------------ window

	private void createWindow() {
		ResourceManager res = ResourceManager.getInstance();
		GridLayout shellLayout = new GridLayout(1, false);
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		mainShell.setLayout(shellLayout);
		mainShell.setImage(res.getLogoImage());

		outerSash = new SashForm(mainShell, SWT.VERTICAL);
		outerSash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		outerSash.addControlListener(new SashResizeListener());
		createTopPanel(res);

		contentSash = new SashForm(outerSash, SWT.HORIZONTAL);
		createResultPager();
		createPreviewArea(res);
		contentSash.setWeights(parseWeights(XmlConfig.getInstance("config.xml").getRatio()));

		createStatusBar();
		mainShell.addDisposeListener(new ShellDisposeListener());
		mainShell.addListener(SWT.Close, new MainShellCloseListener());
		if ("1".equals(XmlConfig.getInstance("config.xml").getTrayProgram())) {
			TrayToggleListener toggle = new TrayToggleListener();
			toggle.init(mainShell, this);
			mainShell.addShellListener(toggle);
		}
		mainShell.addListener(SWT.ZoomChanged, new MainLayoutListener());
		refreshIndexCombo();
	}

	/**
	 * The nine-column grid holds one cell each for the logo, search panel, search button, two
	 * radio buttons, index combo, notice icon, buy link and options label. The logo spans two
	 * rows, so the toolbar spans the remaining eight columns of the second row.
	 */
	private void createTopPanel(ResourceManager res) {
		Composite top = new Composite(outerSash, SWT.NONE);
		GridLayout layout = new GridLayout(9, false);
		layout.marginHeight = 2;
		top.setLayout(layout);

		logoLabel = new ImageCanvas(top, SWT.CENTER);
		GridData logoData = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 2);
		logoData.widthHint = SearchHelper.scaleByDpi(120);
		logoLabel.setLayoutData(logoData);
		logoLabel.setImage(res.getLogoImage());
		logoLabel.setToolTipText(localize("MainHomePage"));
		logoLabel.addMouseListener(new HomePageMouseListener());
		logoLabel.addMouseTrackListener(new LogoHoverListener(display.getSystemCursor(SWT.CURSOR_HAND)));

		GridData searchData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		searchData.heightHint = SearchHelper.scaleByDpi(26);
		searchPanel = new CompositeSearchText(this, top, searchData, display);
		searchBox = searchPanel.getSearchText();
		searchBox.setMessage(localize("TextInit"));
		searchPanel.updateFilterLabel(0);

		searchButton = new Button(top, SWT.PUSH);
		searchButton.setText(localize("Search"));
		searchButton.addListener(SWT.Selection, e -> startSearch());

		contentButton = new Button(top, SWT.RADIO);
		contentButton.setText(localize("RdoSearchContent"));
		contentButton.setSelection(true);
		fileNameButton = new Button(top, SWT.RADIO);
		fileNameButton.setText(localize("RdoSearchFilename"));
		// Radio buttons in SWT send a Selection event to the button being deselected as well, so
		// this single listener on the content button tracks both choices.
		contentButton.addListener(SWT.Selection, e -> contentSearch = contentButton.getSelection());

		indexCombo = new Combo(top, SWT.READ_ONLY);
		indexCombo.addSelectionListener(new IndexComboListener());

		noticeLabel = new Label(top, SWT.NONE);
		noticeLabel.setImage(res.getNoticeImage());
		noticeLabel.addMouseTrackListener(new NoticeHoverListener(display.getSystemCursor(SWT.CURSOR_HAND)));
		noticeLabel.addListener(SWT.MouseUp, e -> showNotices());

		linkLabel = new Label(top, SWT.NONE);
		linkLabel.setImage(res.getBuyImage());
		linkLabel.setToolTipText(localize("onlinebuy"));
		linkLabel.addMouseListener(new ToolTipLinkMouseListener());
		// The buy link is shown only without a valid licence; registerOrDeregister updates it when
		// the licence changes.
		linkLabel.setVisible(licenseState != LicenseState.VALID_LICENSE);

		CLabel otherLabel = new CLabel(top, SWT.NONE);
		otherLabel.setText(localize("othermenu_option"));
		otherLabel.addMouseListener(new OtherMenuListener(otherLabel));
		otherLabel.addMouseTrackListener(new LabelBackgroundHoverListener(otherLabel));

		Composite toolbar = new Composite(top, SWT.NONE);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.center = true;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;
		toolbar.setLayout(rowLayout);

		Button sortKeyButton = toolButton(toolbar, res.getSortAbcImage(), "SortBy");
		// The pop-up menu is built once and shown beside the sort-key button on each click; each
		// item sets one sort key through its listener.
		Menu sortMenu = new Menu(mainShell, SWT.POP_UP);
		sortMenuItem(sortMenu, "SortByRank", new SortByRankListener());
		sortMenuItem(sortMenu, "SortByType", new SortByTypeListener());
		sortMenuItem(sortMenu, "SortByDate", new SortByDateListener());
		sortMenuItem(sortMenu, "SortByName", new SortByNameListener());
		sortMenuItem(sortMenu, "SortByPath", new SortByPathListener());
		sortMenuItem(sortMenu, "SortBySize", new SortBySizeListener());
		sortKeyButton.addListener(SWT.Selection, e -> sortMenu.setVisible(true));
		toolButton(toolbar, res.getSortAzImage(), "SortAscending").addSelectionListener(new SortAscendingListener(this));
		toolButton(toolbar, res.getSortZaImage(), "SortDescending").addSelectionListener(new SortDescendingListener(this));
		toolButton(toolbar, res.getFilterImage(), "FilterDlgCaption").addListener(SWT.Selection, e -> showFilterDialog());
		toolButton(toolbar, res.getEraserImage(), "ClearFilter").addSelectionListener(new ClearFilterButtonListener(this));
		toolButton(toolbar, res.getHistoryImage(), "RecentFile").addListener(SWT.Selection, new RecentFilesListener());
		toolButton(toolbar, res.getRotateImage(), "UpdateIndex").addSelectionListener(new ManualIndexListener());
		toolButton(toolbar, res.getOpenFileImage(), "RevealFile").addSelectionListener(new RevealSelectedFileListener(this));
		toolButton(toolbar, res.getCopyFileImage(), "CopyFiles").addSelectionListener(new CopyFilesListener());
		toolButton(toolbar, res.getMoveFileImage(), "MoveFiles").addSelectionListener(new MoveFilesListener());
		toolButton(toolbar, res.getDeleteFileImage(), "DeleteFiles").addSelectionListener(new DeleteFilesListener());
		synonymLink = new SynonymLink(toolbar, SWT.NONE, searchBox);
	}

	/**
	 * A flat push button with an image and a translated tooltip; callers attach their own listener
	 * to the returned button.
	 */
	private Button toolButton(Composite parent, Image image, String tipKey) {
		Button button = new Button(parent, SWT.PUSH | SWT.FLAT);
		button.setImage(image);
		button.setToolTipText(localize(tipKey));
		return button;
	}

	/**
	 * Takes a plain Listener, unlike menuItem, which takes a SelectionListener.
	 */
	private void sortMenuItem(Menu menu, String key, org.eclipse.swt.widgets.Listener listener) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(localize(key));
		item.addListener(SWT.Selection, listener);
	}

	/**
	 * The table columns are path, summary and date, in that order; selectedPath reads column 0 and
	 * selectedDate reads column 2. The row height is applied before any rows are shown.
	 */
	private void createResultPager() {
		resultPager = new PaginatedFileWidget(contentSash, SWT.NONE,
				SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER, SearchHelper.batchSize);
		TableViewer viewer = resultPager.getTableViewer();
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		new TableViewerColumn(viewer, SWT.NONE).setLabelProvider(new PathLabelProvider());
		new TableViewerColumn(viewer, SWT.NONE).setLabelProvider(new SummaryLabelProvider());
		new TableViewerColumn(viewer, SWT.NONE).setLabelProvider(new DateLabelProvider());
		resultPager.getTablePanel().setMainUI(this);
		FileTable table = resultPager.getTablePanel().getTable();
		TableItemHeightHelper.applyItemHeight(table, SearchHelper.rowHeight);
		table.addSelectionListener(new TableSelectionListener());
		Menu menu = new Menu(table);
		menuItem(menu, "RevealFile", new RevealSelectedFileListener(this));
		menuItem(menu, "CopyPath", new CopyPathListener(this));
		menuItem(menu, "ShareFile", new ShareFileListener(this));
		menuItem(menu, "PdfPreview", new PdfPreviewListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		menuItem(menu, "LineDisplay", new LineViewListener(this));
		// Passing null skips the SelectionListener, so a plain Listener can be attached to the
		// returned item instead.
		menuItem(menu, "Opentext", null).addListener(SWT.Selection, new FullTextViewListener());
		menuItem(menu, "DisplayHighlighKey", new AbstractViewListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		menuItem(menu, "SelectAll", new SelectAllListener(this));
		menuItem(menu, "ExportList", new ExportToTextListener(this));
		menuItem(menu, "ShowHeader", new ToggleHeaderListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		menuItem(menu, "CopyFiles", new CopyFilesListener());
		new MenuItem(menu, SWT.SEPARATOR);
		menuItem(menu, "MoveFiles", new MoveFilesListener());
		menuItem(menu, "DeleteFiles", new DeleteFilesListener());
		// Runs each time the menu is about to show, so item states follow the current selection.
		menu.addListener(SWT.Show, new MenuStateUpdater(this, menu));
		table.setMenu(menu);
	}

	/**
	 * A null listener is allowed and leaves the item without a SelectionListener.
	 */
	private MenuItem menuItem(Menu menu, String key, org.eclipse.swt.events.SelectionListener listener) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(localize(key));
		if (listener != null) {
			item.addSelectionListener(listener);
		}
		return item;
	}

	/**
	 * A row of view toggles, match navigation and font controls sits above the preview stack; the
	 * font size spinner allows 6 to 50.
	 */
	private void createPreviewArea(ResourceManager res) {
		Composite area = new Composite(contentSash, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		area.setLayout(layout);

		Composite bar = new Composite(area, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.center = true;
		bar.setLayout(rowLayout);
		showLineNoButton = viewButton(bar, res.getLineImage(), "LineDisplay");
		showLineNoButton.addSelectionListener(new LineViewButtonListener());
		textViewButton = viewButton(bar, res.getTextImage(), "Opentext");
		textViewButton.addListener(SWT.Selection, new FullTextViewListener());
		abstractViewButton = viewButton(bar, res.getAbstractImage(), "DisplayHighlighKey");
		abstractViewButton.addListener(SWT.Selection, new AbstractViewButtonListener());
		previewViewButton = viewButton(bar, res.getPreviewImage(), "PdfPreview");
		previewViewButton.addListener(SWT.Selection, new PdfPreviewButtonListener());
		toolButton(bar, res.getPrevKeyImage(), "PreviousKey").addSelectionListener(new PreviousMatchListener());
		toolButton(bar, res.getNextKeyImage(), "NextKey").addSelectionListener(new NextMatchListener());
		fontCombo = new Combo(bar, SWT.READ_ONLY);
		fontSizeSpinner = new Spinner(bar, SWT.BORDER);
		fontSizeSpinner.setMinimum(6);
		fontSizeSpinner.setMaximum(50);

		previewStack = new Composite(area, SWT.NONE);
		previewStack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		previewStack.setLayout(new StackLayout());
		previewPanel = new PageTextView(previewStack, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.WRAP,
				this, new app.text.TextView(this));
		previewPanel.addKeyListener(new SelectAllKeyListener());
		previewPanel.addMouseListener(new PdfContextMenuListener());
		previewBrowser = new ZoomableBrowser(previewStack, SWT.NONE);
		previewBrowser.installMenu(this);
		previewBrowser.addLocationListener(new IndexLocationListener());

		List<String> fonts = new ArrayList<String>();
		// Asks for scalable fonts only. FontData can repeat a name once per style, so each name is
		// added once before the list is sorted.
		for (org.eclipse.swt.graphics.FontData data : display.getFontList(null, true)) {
			if (!fonts.contains(data.getName())) {
				fonts.add(data.getName());
			}
		}
		Collections.sort(fonts);
		fontCombo.setItems(fonts.toArray(new String[0]));
		// The combo and spinner start from the preview's current font. The listeners are added
		// afterwards, because setText on the combo would otherwise fire the ModifyListener at
		// start-up.
		fontCombo.setText(previewPanel.getFont().getFontData()[0].getName());
		fontSizeSpinner.setSelection(previewPanel.getFont().getFontData()[0].getHeight());
		fontCombo.addModifyListener(new FontNameListener());
		fontSizeSpinner.addSelectionListener(new FontSizeListener());
		// The browser is on top at start and shows the list of index groups.
		showBrowser(true);
		previewBrowser.setText(buildIndexHtml());
	}

	/**
	 * A toggle button; onViewChanged sets its selection to match the active preview view.
	 */
	private Button viewButton(Composite parent, Image image, String tipKey) {
		Button button = new Button(parent, SWT.TOGGLE);
		button.setImage(image);
		button.setToolTipText(localize(tipKey));
		return button;
	}

	/**
	 * A three-column bar: a status label that takes the spare width, a "row height" caption, and a
	 * spinner from 20 to 200 that starts at the configured row height.
	 */
	private void createStatusBar() {
		Composite bar = new Composite(mainShell, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 1;
		bar.setLayout(layout);
		statusLabel = new Label(bar, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(bar, SWT.NONE).setText(localize("RowHeight"));
		rowHeightSpinner = new Spinner(bar, SWT.BORDER);
		rowHeightSpinner.setMinimum(20);
		rowHeightSpinner.setMaximum(200);
		rowHeightSpinner.setSelection(SearchHelper.rowHeight);
		rowHeightSpinner.addSelectionListener(new TableHeightListener());
	}

	/**
	 * "3:1" gives {3, 1}. A value with no colon or with non-numbers throws, and the default {450,
	 * 150} is used; a null ratio is handled the same way.
	 */
	private static int[] parseWeights(String ratio) {
		try {
			String[] parts = ratio.split(":");
			return new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
		} catch (Exception e) {
			return new int[] { 450, 150 };
		}
	}

	/**
	 * The stored size reads "width:height:x:y", so "1000:700:10:20" gives setBounds(10, 20, 1000,
	 * 700). Any parse failure falls back to 1066 by 764, scaled by DPI. The sash colour is
	 * disposed with the shell by its dispose listener.
	 */
	private void restoreWindowState() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		try {
			String[] size = config.getDisplaySize().split(":");
			mainShell.setBounds(Integer.parseInt(size[2]), Integer.parseInt(size[3]), Integer.parseInt(size[0]),
					Integer.parseInt(size[1]));
		} catch (Exception e) {
			mainShell.setSize(SearchHelper.scaleByDpi(1066), SearchHelper.scaleByDpi(764));
		}
		mainShell.setMaximized(config.isMaximized());
		Color sashColor = new Color(display, HighlightColors.getSecondaryColor().getRGB());
		mainShell.addDisposeListener(new ColorDisposeListener(sashColor));
		// The sashes are looked up only after this full layout pass, and each one gets the colour
		// and a paint listener.
		mainShell.layout(true, true);
		for (Control child : contentSash.getChildren()) {
			if (child instanceof Sash) {
				child.setData("sashLineColor", sashColor);
				child.addPaintListener(new SashPaintListener(child));
			}
		}
	}

	/** Saves size, position, maximized state, sash ratio, page size and row height. */
	static void saveWindowState() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		if (mainShell.getMaximized()) {
			config.setMaximized(true);
		} else {
			config.setMaximized(false);
			if (!mainShell.getMinimized()) {
				Rectangle r = mainShell.getBounds();
				config.setDisplaySize(r.width + ":" + r.height + ":" + r.x + ":" + r.y);
			}
		}
		if (contentSash != null && !contentSash.isDisposed()) {
			int[] weights = contentSash.getWeights();
			config.setRatio(weights[0] + ":" + weights[1]);
		}
		config.save();
	}

	/**
	 * Puts the browser (true) or the text preview (false) on top of the stack and lays out the
	 * stack again so the change shows.
	 */
	static void showBrowser(boolean browser) {
		StackLayout stack = (StackLayout) previewStack.getLayout();
		stack.topControl = browser ? previewBrowser : previewPanel;
		previewStack.layout();
	}

	// ------------------------------------------------------------------ search

	/** Runs the search for the text of the search box. */
	public static void startSearch() {
		if (searchBox == null || searchBox.isDisposed()) {
			return;
		}
		String text = searchBox.getText().trim();
		if (text.isEmpty()) {
			return;
		}
		searchBox.addHistory(text);
		setSearchKey(text);
		instance.search(text, true);
	}

	static void setSearchKey(String key) {
		searchKey = key;
	}

	/** Search while typing: only a content search runs at once. */
	static void searchIfContentMode(String text) {
		if (contentSearch && !text.trim().isEmpty()) {
			instance.search(text.trim(), false);
		}
	}

	/**
	 * Starts the search thread on the current index.
	 * 
	 * @param text
	 *            the search words as typed
	 * @param synonyms
	 *            true to look up the synonyms of the words
	 */
	void search(String text, boolean synonyms) {
		if (searchBuildsIndex && searchThread.isAlive()) {
			// the group is being indexed for a search: it searches when done
			return;
		}
		cancelSearch();
		stopRequested = false;
		String query = SearchHelper.normalizeQuery(text);
		String key = SearchHelper.buildSearchKey(query, contentSearch);
		if (!contentSearch) {
			key = "*" + key + "*";
		}
		filter.selectedPaths = checkedItems.toArray(new String[0]);
		// an index group not indexed yet is indexed first, then searched (option 2)
		XmlConfig config = XmlConfig.getInstance("config.xml");
		// Option 0 searches when the group's latest index folder exists; otherwise option 2 builds
		// it first and then searches. That second case also marks the window as indexing.
		int option = new File(config.getLatestIndexFile(folderSet.getCurrentName())).isDirectory() ? 0 : 2;
		indexing = option == 2;
		searchBuildsIndex = indexing;
		searchThread = new SearchThread();
		searchThread.configure(this, folderSet, key, option, contentSearch, SearchHelper.threadIndexData, text,
				folderSet.getCurrentName());
		// The thread sorts only by rank, name, type or date (see sortField); path and size orders
		// are applied to its hits later by sortHits.
		searchThread.setSortField(sortField(), sortDescending);
		searchThread.setFilter(filter);
		resultPager.getProgressBar().setVisible(true);
		searchThread.start();
		// Synonyms are shown only for a search the user started, in content mode, and when the
		// config's synonym setting is "1".
		if (synonyms && contentSearch && "1".equals(config.getSynonym())) {
			synonymLink.showSynonyms(query);
		}
	}

	/**
	 * Only asks a live thread to cancel its current task; it does not wait for that thread to end.
	 */
	private void cancelSearch() {
		if (searchThread != null && searchThread.isAlive()) {
			searchThread.cancelCurrentTask();
		}
	}

	/**
	 * Rank sends an empty field. Date, path and size all send "filedate", and showHits then
	 * re-sorts path and size in memory.
	 */
	private String sortField() {
		if (sortKey == sortRank) {
			return "";
		} else if (sortKey == sortName) {
			return "shortname";
		} else if (sortKey == sortType) {
			return "extension";
		}
		return "filedate";
	}

	/** Sorts the results by the given key (sortRank ... sortSize). */
	public void sortBy(int key) {
		sortKey = key;
		resort();
	}

	/** Sorts the results ascending (SORT_ASCENDING) or descending (SORT_DESCENDING). */
	public void sortResults(int direction) {
		sortDescending = direction == SORT_DESCENDING;
		resort();
	}

	/**
	 * Path and size are sorted in memory from resultHits without a new search. The other keys
	 * re-run the last search so the search thread can sort; with no search text, nothing happens.
	 */
	private void resort() {
		if (sortKey == sortPath || sortKey == sortSize) {
			showHits(resultHits);
		} else if (!searchKey.isEmpty()) {
			search(searchKey, false);
		}
	}

	/** The hits in the order of the current sort key and direction. */
	List<LabelTriple> sortHits(List<LabelTriple> hits) {
		List<LabelTriple> sorted = new ArrayList<LabelTriple>(hits);
		Comparator<LabelTriple> order = null;
		if (sortKey == sortPath) {
			order = Comparator.comparing(h -> h.path.toLowerCase());
		} else if (sortKey == sortSize) {
			order = Comparator.comparingLong(h -> new File(h.path).length());
		}
		if (order != null) {
			sorted.sort(sortDescending ? order.reversed() : order);
		}
		return sorted;
	}

	/** Shows the hits in the result pager, from the first page. */
	void showHits(List<LabelTriple> hits) {
		resultHits = sortHits(hits);
		resultPager.getController().setCurrentPage(0);
		resultPager.setPageLoader(new PageLoader(this, resultHits, resultHits));
		resultPager.refreshPage();
	}

	// ------------------------------------------------------------------ index choice

	/** Fills the index combo with the active index groups and selects the current one. */
	static void refreshIndexCombo() {
		indexCombo.removeAll();
		for (int i = 0; i < folderSet.size(); i++) {
			if (folderSet.isEnabled(i)) {
				indexCombo.add(folderSet.getName(i));
				if (i == folderSet.getCurrentIndex()) {
					indexCombo.select(indexCombo.getItemCount() - 1);
				}
			}
		}
	}

	/**
	 * Finds the group by its name and switches to it only if canSelect allows. The choice is saved
	 * and the index page is redrawn, and the last search is re-run on the new group.
	 */
	static void onIndexComboSelected() {
		String name = indexCombo.getText();
		for (int i = 0; i < folderSet.size(); i++) {
			if (folderSet.getName(i).equals(name) && folderSet.canSelect(i)) {
				folderSet.select(i);
				XmlConfig.getInstance("config.xml").setSearchFolders(folderSet);
				XmlConfig.getInstance("config.xml").save();
				previewBrowser.setText(buildIndexHtml());
				if (!searchKey.isEmpty()) {
					instance.search(searchKey, false);
				}
				break;
			}
		}
	}

	/** The page of the index groups, each a link that makes it the current index. */
	static String buildIndexHtml() {
		StringBuilder html = new StringBuilder("<html><body style=\"font-family:sans-serif\"><h3>");
		html.append(translate("IndexName2")).append("</h3><ul>");
		for (int i = 0; i < folderSet.size(); i++) {
			html.append("<li>");
			String name = escapeHtml(folderSet.getName(i));
			if (i == folderSet.getCurrentIndex()) {
				html.append("<b>").append(name).append("</b>");
			} else if (folderSet.canSelect(i)) {
				html.append("<a href=\"app://selectindex/").append(i).append("\">").append(name).append("</a>");
			} else {
				html.append(name);
			}
			html.append(": ").append(escapeHtml(folderSet.getInclude(i))).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	/**
	 * The ampersand is replaced first so that the entities added afterwards are not escaped twice:
	 * "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, and the result is used only as
	 * element text.
	 */
	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ IndexView

	public void onIndexingStarted() {
		// The stop flag is read when the task is posted, not when it runs.
		display.asyncExec(new PauseStatusNotifier(this, isStopRequested()));
	}

	/**
	 * Posts each hit to the UI and returns false once the caller reports it is stopping.
	 */
	public boolean onHitFound(LabelTriple lt, boolean stopping) {
		display.asyncExec(new FoundResultNotifier(this, lt));
		return !stopping;
	}

	/**
	 * The progress bar is updated only for a positive total, and it is checked for disposal
	 * because the task may run after the window has closed.
	 */
	public void onIndexingFile(String path, int total, int count, boolean stopping) {
		display.asyncExec(new SetStatusTextNotifier(this, path));
		display.asyncExec(() -> {
			TextProgressBar bar = resultPager.getProgressBar();
			if (!bar.isDisposed() && total > 0) {
				bar.setVisible(true);
				bar.setMaximum(total);
				bar.setSelection(count);
			}
		});
	}

	public void onFolderIndexed(String path, int total, int count, boolean stopping) {
		display.asyncExec(new SetStatusTextNotifier(this, path));
	}

	public void onFileSkipped(String path) {
		display.asyncExec(new IndexSkippedTask(this));
	}

	/**
	 * The list is copied on the calling thread so the posted task works on its own list. The time
	 * is shown in seconds, so 1530 ms appears as "(1.53 s)". The task is skipped if the window has
	 * closed by the time it runs.
	 */
	public boolean onSearchFinished(int window, String words, List list, long millis, boolean stopping, String text,
			String indexName) {
		if (stopping) {
			// a search stopped for a newer one: its partial hits are not shown
			return true;
		}
		List<LabelTriple> hits = new ArrayList<LabelTriple>(list);
		display.asyncExec(() -> {
			if (mainShell.isDisposed()) {
				return;
			}
			resultPager.getStatusLabel().setData("time", String.format("(%.2f s)", millis / 1000.0));
			showHits(hits);
			statusLabel.setText(hits.size() + translate("found2"));
		});
		display.asyncExec(new HideProgressBarTask(this));
		return true;
	}

	/** The end of an index update (IndexUpdateThread): its result and mode. */
	public void onUpdateFinished(int result, int mode) {
		indexing = false;
		display.asyncExec(new LogoAnimationNotifier(this, true));
		display.asyncExec(new HideProgressBarTask(this));
		// the comparison may have ended before the stop came
		display.asyncExec(new StatusTextUpdater(this, translate(result == 0 && !isStopRequested() ? "IconFinished" : "WillPause")));
		// Only a successful automatic update with the auto-shutdown setting on shows the
		// countdown, and only a countdown that runs out shuts the computer down.
		if (result == 0 && !isStopRequested() && mode == SearchHelper.optionAutoUpdate && XmlConfig.getInstance("config.xml").isAutoShutdown()) {
			// the scheduled update is done: the PC shuts down unless the countdown is cancelled
			display.asyncExec(() -> {
				CountdownDialog countdown = new CountdownDialog(mainShell);
				countdown.showDialog();
				if (countdown.isTimedOut()) {
					SearchHelper.shutdownComputer();
				}
			});
		}
	}

	public void onFileRemoved(String path, boolean stopping, int total, int count) {
		display.asyncExec(new IndexDeletedNotifier(this, stopping, path));
	}

	/**
	 * Only stores the path; IndexSkippedTask presumably reads it for the status bar.
	 */
	public void setCurrentFile(String path) {
		currentFile = path;
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	/**
	 * Sets the flag only. Unlike setStopRequested, it neither cancels the search nor changes
	 * monitorPass.
	 */
	public void setStopFlag(boolean stop) {
		stopRequested = stop;
	}

	public void refresh() {
		display.asyncExec(() -> resultPager.refreshPage());
	}

	public void onIndexingFolders(String folders, String excludes, boolean stopping) {
		display.asyncExec(new LogoAnimationNotifier(this, false));
	}

	public void onIndexFolderChanged(String oldFolder, String newFolder) {
		display.asyncExec(new IndexFolderChangedNotifier(this, oldFolder, newFolder));
	}

	public void onSearchStarted(String searchString, boolean stopping) {
		display.asyncExec(new ResetPanelTask(this));
	}

	public void onCountingStarted(boolean stopping) {
		display.asyncExec(new CountingStatusTask(this, stopping));
	}

	public void onCountingFinished(boolean stopping) {
		display.asyncExec(new CountingEndStatusTask(this, stopping));
	}

	public void onDiskChanged(String indexPath) {
		display.asyncExec(new DiskChangedNotifier(this));
	}

	/**
	 * Exact path matches are renamed in the shared hit objects, and every match is changed. The
	 * table shows the new names at its next refresh.
	 */
	public void replaceItem(String oldName, String newName) {
		for (LabelTriple hit : resultHits) {
			if (hit.path.equals(oldName)) {
				hit.path = newName;
			}
		}
	}

	public void renameItem(String oldName, String newName) {
		replaceItem(oldName, newName);
	}

	public void onListingStarted() {
		display.asyncExec(new PauseStatusNotifier(this, isStopRequested()));
	}

	public void onFileListed(String label) {
		display.asyncExec(new StatusTextUpdater(this, label));
	}

	// ------------------------------------------------------------------ FileListener

	public void onIndexResult(int result, int option) {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		if (result == 0) {
			config.setProgress("100");
			config.setLastTimeReturnValue(0);
		}
		config.setSearchFolders(folderSet);
		config.save();
		indexing = false;
		display.asyncExec(new LogoAnimationNotifier(this, true));
		display.asyncExec(new StatusTextUpdater(this, translate(result == 0 ? "IconFinished" : "WillPause")));
		display.asyncExec(() -> {
			if (mainShell.isDisposed()) {
				return;
			}
			TrayManager.showMessage(translate(result == 0 ? "IconMsgIndexCreated" : "WillPause"), false);
			previewBrowser.setText(buildIndexHtml());
		});
	}

	public void setIndexing(boolean indexing) {
		this.indexing = indexing;
	}

	/**
	 * Clears the indexing flag and hides the progress bar on the UI thread.
	 */
	public void onFinished() {
		indexing = false;
		display.asyncExec(new HideProgressBarTask(this));
	}

	public void onProgress(String command, String path) {
		display.asyncExec(new StatusMessageUpdater(this, path, command));
	}

	public void onCompleted(String command, String destination) {
		display.asyncExec(new CopyDoneNotifier(this, command));
	}

	// ------------------------------------------------------------------ indexing

	/**
	 * Builds the index: 1 every active group flagged for re-indexing, 3
	 * resumes an interrupted run, 5 the groups flagged after a settings change.
	 */
	void buildIndex(int option) {
		cancelSearch();
		stopRequested = false;
		indexing = true;
		if (option == 1) {
			for (int i = 0; i < folderSet.size(); i++) {
				folderSet.setReindexFlag(i, 1);
			}
		}
		// the index is incomplete until the run ends: a stop or a crash leaves it to be built at the next start
		XmlConfig.getInstance("config.xml").setProgress("0");
		XmlConfig.getInstance("config.xml").save();
		SearchThread thread = new SearchThread();
		thread.configure(this, folderSet, "", option, true, SearchHelper.threadIndexData, "", "");
		resultPager.getProgressBar().setVisible(true);
		statusLabel.setText(translate("BeginCountingFile"));
		thread.start();
	}

	/**
	 * monitorPass changes only when the caller is the thread named
	 * SearchHelper.threadFolderMonitor: false starts a pass and true ends it. A stop request also
	 * cancels any running search.
	 */
	public void setStopRequested(boolean stop) {
		stopRequested = stop;
		if (SearchHelper.threadFolderMonitor.equals(Thread.currentThread().getName())) {
			// the update monitor calls false before its pass over the watched changes and true after it
			monitorPass = !stop;
		}
		if (stop) {
			cancelSearch();
		}
	}

	/**
	 * The end of a pass of the update monitor that put the watched changes in
	 * the index: the results show them; at the scheduled time the whole index
	 * is updated too (asked first unless the user said not to); an update the
	 * user asked for is reported.
	 */
	public void onMonitorPassDone(ScheduleMode mode, boolean stopped, boolean changed) {
		if (!changed || stopped) {
			return;
		}
		display.asyncExec(() -> {
			if (!searchKey.isEmpty()) {
				search(searchKey, false);
			}
			XmlConfig config = XmlConfig.getInstance("config.xml");
			if (mode == ScheduleMode.SPECIFIED_TIME) {
				if (!config.isNotShowAlertIndexInfoMsg()) {
					int answer = new ConfirmIndexDialog(mainShell).showConfirm(config.getLatestIndexId());
					if (answer == 2) {
						config.setNotShowAlertIndexInfoMsg(true);
						config.save();
					} else if (answer != 1) {
						return;
					}
				}
				setIndexing(true);
				IndexUpdateThread thread = new IndexUpdateThread();
				thread.configure(this, SearchHelper.optionAutoUpdate);
				thread.start();
			} else if (mode == ScheduleMode.MANUAL) {
				new TimedMessageDialog(mainShell).showMessage(translate("IconMsgIndexCreated"));
			}
		});
	}

	/**
	 * Sets the stop flag and stops the shake detector, but leaves the window and the tray in
	 * place.
	 */
	public void stopBackgroundTasks() {
		setStopRequested(true);
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
	}

	/**
	 * Applies the settings: when they were not edited yet, the search settings
	 * dialog opens first; an index change, or required, rebuilds the index.
	 */
	public void applyOptions(boolean beenEdited, boolean required) {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		String oldFolders = folderList();
		String oldIndexDir = config.getIndexDir();
		String oldTypes = config.getFileObject() + "|" + config.getExcludedFileType();
		if (!beenEdited) {
			SearchSettingsDialog dialog = new SearchSettingsDialog(mainShell, folderSet);
			dialog.showDialog(false);
			beenEdited = !dialog.isCancelled();
			// the list order the settings dialog hands on
			if (beenEdited && sortDescending != (SearchHelper.listOrder != 1)) {
				sortResults(SearchHelper.listOrder == 1 ? SORT_ASCENDING : SORT_DESCENDING);
			}
		}
		if (!beenEdited) {
			return;
		}
		config.save();
		SearchHelper.keyboardMonitorMode = config.getKeyboardMonitorEnable();
		if (shakeDetector != null) {
			shakeDetector.stop();
			shakeDetector = null;
		}
		if (SearchHelper.keyboardMonitorMode == 2) {
			shakeDetector = new ShakeDetector(display, this);
		}
		searchPanel.updateThemeColors();
		refreshIndexCombo();
		previewBrowser.setText(buildIndexHtml());
		SearchHelper.startBackgroundServices();
		boolean changed = !oldFolders.equals(folderList()) || !oldIndexDir.equals(config.getIndexDir())
				|| !oldTypes.equals(config.getFileObject() + "|" + config.getExcludedFileType());
		if (required) {
			buildIndex(1);
		} else if (changed) {
			buildIndex(5);
		}
		// after the build started: the monitor's pass leaves a running build alone
		TrayManager.startMonitor();
	}

	/**
	 * A signature of every group, used only for comparison: a group "A" including "in", excluding
	 * "ex" and enabled gives "A|in|ex|true;". Any edit to a name, folder, exclusion or enabled
	 * state changes it.
	 */
	private static String folderList() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < folderSet.size(); i++) {
			sb.append(folderSet.getName(i)).append('|').append(folderSet.getInclude(i)).append('|')
					.append(folderSet.getExclude(i)).append('|').append(folderSet.isEnabled(i)).append(';');
		}
		return sb.toString();
	}

	/**
	 * The end of an index update (IndexUpdateThread): the results show the
	 * changes when a search ran; a stopped update leaves the index behind.
	 */
	public void onIndexUpdateDone(ScheduleMode mode, boolean stopped) {
		if (stopped) {
			display.asyncExec(() -> {
				if (!mainShell.isDisposed()) {
					new UpdateIndexNoticeNotifier(this).run();
				}
			});
			return;
		}
		display.asyncExec(() -> {
			if (!stopped && !searchKey.isEmpty()) {
				search(searchKey, false);
			}
		});
	}

	public void showStatus(String message) {
		display.asyncExec(new StatusTextUpdater(this, message));
	}

	public FolderList getFolderList() {
		return folderSet;
	}

	public IndexView getResults() {
		return this;
	}

	/**
	 * Idle only when all four are false: the indexing flag, a monitor pass, and the two worker
	 * threads looked up by name.
	 */
	boolean isSearchIdle() {
		// a search ending during an index run does not make the window idle: the run threads are asked by name
		return !indexing && !monitorPass && !SearchHelper.isThreadRunning(SearchHelper.threadIndexData)
				&& !SearchHelper.isThreadRunning(SearchHelper.threadNonRealtimeFile);
	}

	// ------------------------------------------------------------------ menus of the tray and the window

	/** Help: opens the help window (version, manual, home page, mail). */
	public void showHelp() {
		new AboutDialog(mainShell).show();
	}

	/** Licence: registers a key, or deregisters the licensed one. */
	public void registerOrDeregister() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		if (licenseState == LicenseState.VALID_LICENSE) {
			MessageBox box = new MessageBox(mainShell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
			box.setMessage(translate("DeRegister"));
			if (box.open() == SWT.OK) {
				SearchConfig.setVersion(config.getVersion());
				SearchConfig.removeRegistration(config.getCode());
				config.setCode("none");
				config.save();
				licenseState = checkLicense();
			}
		} else if (new RegisterDialog(mainShell).open()) {
			licenseState = checkLicense();
		}
		linkLabel.setVisible(licenseState != LicenseState.VALID_LICENSE);
	}

	/** Exit. */
	public void exit() {
		shutdown(true);
	}

	/** After the window is gone: frees the images and colours. */
	public void disposeResources() {
		ResourceManager.getInstance().disposeImages();
		HighlightColors.disposeColors();
	}

	/** A second close within 10 ms: the system is ending the session, so the program ends. */
	void onRepeatedEvent() {
		shutdown(true);
	}

	/**
	 * Ends the program: stops indexing, the monitor and the key hook, closes
	 * the log and the single-instance socket, and disposes the window.
	 */
	void shutdown(boolean dispose) {
		setStopRequested(true);
		SearchHelper.removeKeyHook();
		IndexService.shutdown();
		try {
			if (instanceSocket != null) {
				instanceSocket.close();
				instanceSocket = null;
			}
		} catch (Exception e) {
			SearchHelper.logDebug("socket close error:" + e.getMessage());
		}
		TrayManager.disposeTray(dispose);
		if (dispose && mainShell != null && !mainShell.isDisposed()) {
			mainShell.dispose();
			disposeResources();
		}
	}

	/**
	 * Called from the tray and, through onShake, from the shake detector, so the window is
	 * restored on the UI thread.
	 */
	public void onRestore() {
		display.asyncExec(new RestoreWindowRunnable(this));
	}

	public void onShake() {
		display.asyncExec(new RestoreWindowRunnable(this));
	}

	// ------------------------------------------------------------------ notices

	void refreshNotice() {
		ConfigUpdater updater = new ConfigUpdater();
		String text = updater.refreshNotice();
		display.asyncExec(() -> {
			if (noticeLabel.isDisposed()) {
				return;
			}
			updater.saveConfig();
			notices = text;
			noticeLabel.setImage(notices.isEmpty() ? ResourceManager.getInstance().getNoticeImage()
					: ResourceManager.getInstance().getNotice2Image());
		});
	}

	/**
	 * Opens a dialog with the notices, or the translated "Notice" text when there are none.
	 */
	private void showNotices() {
		LinkDialog dialog = new LinkDialog(mainShell);
		dialog.setImagePath("Notice2.gif");
		dialog.setLinkText(notices.isEmpty() ? translate("Notice") : notices);
		dialog.open();
	}

	// ------------------------------------------------------------------ results and filters

	/** The file of the first selected row, or "". */
	static String selectedPath() {
		TableItem[] selected = resultPager.getTablePanel().getSelectedItems();
		return selected.length == 0 ? "" : selected[0].getText(0);
	}

	/**
	 * Reads column 2 (date) of the first selected row, or "" when nothing is selected.
	 */
	static String selectedDate() {
		TableItem[] selected = resultPager.getTablePanel().getSelectedItems();
		return selected.length == 0 ? "" : selected[0].getText(2);
	}

	/**
	 * true only for a path that names an existing file, not a directory.
	 */
	boolean hasSelectedFile() {
		String path = selectedPath();
		return !path.isEmpty() && new File(path).isFile();
	}

	/**
	 * The PDF test is by extension only and ignores case, so "A.PDF" counts.
	 */
	boolean hasPreviewableSelection() {
		return hasSelectedFile() && selectedPath().toLowerCase().endsWith(".pdf");
	}

	/** ResultsView: true in content search (false highlights the key in the file names). */
	public boolean isContentSearch() {
		return contentSearch;
	}

	/** ResultsView: the search key. */
	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * Returns the live checked-path list, not a copy.
	 */
	public List getItems() {
		return checkedItems;
	}

	/**
	 * Replaces the checked paths, empties the table and refreshes the pager, then re-runs the last
	 * search so the new paths are applied.
	 */
	public void setItems(String[] items) {
		checkedItems.clear();
		checkedItems.addAll(Arrays.asList(items));
		searchPanel.updateFilterLabel(checkedItems.size());
		resultPager.getTablePanel().clearItems();
		resultPager.refreshPage();
		if (!searchKey.isEmpty()) {
			search(searchKey, false);
		}
	}

	/**
	 * The path is removed before it is added again, so it never appears twice; unchecking removes
	 * it.
	 */
	void onItemChecked(boolean checked, String path) {
		checkedItems.remove(path);
		if (checked) {
			checkedItems.add(path);
		}
		searchPanel.updateFilterLabel(checkedItems.size());
	}

	void onAllSelected() {
		statusLabel.setText(resultPager.getTablePanel().getSelectedItems().length + translate("fileselected"));
	}

	/** Clears the result filter and the checked rows, and searches again. */
	void refreshFilterState() {
		filter.reset();
		checkedItems.clear();
		searchPanel.updateFilterLabel(0);
		if (!searchKey.isEmpty()) {
			search(searchKey, false);
		}
	}

	/**
	 * With no current group (index below 0) the dialog gets "" as the folder. The search is re-run
	 * only when the dialog reports a change and a search key exists.
	 */
	private void showFilterDialog() {
		String folder = folderSet.getCurrentIndex() < 0 ? "" : folderSet.getInclude(folderSet.getCurrentIndex());
		if (new SearchFilterDialog(mainShell, filter).show(folder, XmlConfig.getInstance("config.xml").getIndexDir())
				&& !searchKey.isEmpty()) {
			search(searchKey, false);
		}
	}

	/** The delete label of the search box: clears the search. */
	void clearSearch() {
		searchBox.setText("");
		searchKey = "";
		resultPager.getTablePanel().clearItems();
		previewPanel.clearText();
	}

	/**
	 * A double click on the path column opens the file without highlighting.
	 */
	void onFirstColumnDoubleClick(String path, String date) {
		openResult(path, date, false);
	}

	/**
	 * A double click on the summary column highlights the key only in content search.
	 */
	void onSecondColumnDoubleClick(String path, String date) {
		openResult(path, date, contentSearch);
	}

	void onItemDoubleClick(String path, String date, boolean withKeyword) {
		openResult(path, date, withKeyword);
	}

	/** Opens a result file (highlighting the key where Windows can) and records it in the recent files. */
	void openResult(String path, String date, boolean withKeyword) {
		if (path.isEmpty()) {
			return;
		}
		File file = new File(path);
		recentFiles.add(path, String.valueOf(System.currentTimeMillis()), searchKey, folderSet.getCurrentName(),
				contentSearch ? "1" : "0", true);
		recentFiles.save();
		try {
			SearchHelper.openFileWithHighlight(withKeyword, searchKey, path, true);
		} catch (Exception e) {
			SearchHelper.logDebug("open file:" + e.getMessage());
		}
		statusLabel.setText(file.getName());
	}

	/** Opens the recent-files dialog and runs the chosen search again. */
	void restoreSavedSearch() {
		RecentFileEntry entry = new RecentFileDialog(mainShell, recentFiles).show();
		recentFiles.save();
		if (entry == null) {
			return;
		}
		for (int i = 0; i < folderSet.size(); i++) {
			if (folderSet.getName(i).equals(entry.indexName) && folderSet.canSelect(i)) {
				folderSet.select(i);
				refreshIndexCombo();
			}
		}
		contentSearch = translate("RdoSearchContent").equals(entry.searchType);
		contentButton.setSelection(contentSearch);
		fileNameButton.setSelection(!contentSearch);
		searchBox.setTextSilently(entry.searchKey);
		startSearch();
	}

	/** Share: puts the selected files on the clipboard, to be pasted in a mail or a folder. */
	static void shareSelectedFile() {
		TableItem[] selected = resultPager.getTablePanel().getSelectedItems();
		if (selected.length == 0) {
			SearchHelper.showMessage(mainShell, translate("MustSelectFile"));
			return;
		}
		String[] files = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			files[i] = selected[i].getText(0);
		}
		new org.eclipse.swt.dnd.Clipboard(mainShell.getDisplay()).setContents(new Object[] { files },
				new org.eclipse.swt.dnd.Transfer[] { org.eclipse.swt.dnd.FileTransfer.getInstance() });
		statusLabel.setText(selected.length + translate("fileselected"));
	}

	// ------------------------------------------------------------------ preview

	static void showLineView() {
		if (!selectedPath().isEmpty()) {
			instance.showLines(selectedPath(), selectedDate());
		}
	}

	static void showTextView() {
		if (!selectedPath().isEmpty()) {
			instance.showFullText(selectedPath(), selectedDate());
		}
	}

	static void showAbstractView() {
		if (!selectedPath().isEmpty()) {
			instance.showSummary(selectedPath(), selectedDate());
		}
	}

	static void showPdfPreview() {
		if (!selectedPath().isEmpty()) {
			instance.showPreview(selectedPath());
		}
	}

	/** The search words as the preview highlights them: terms joined by "|". */
	static String highlightPattern() {
		if (SearchHelper.parseWindowCommand(searchKey) != -1) {
			return SearchHelper.tempPrefix + "|" + SearchHelper.proximityFirstTerm + "|" + SearchHelper.proximitySecondTerm;
		}
		String terms = SearchHelper.normalizeQuery(searchKey).replace("\"", " ").replace(" AND ", " ")
				.replace(" OR ", " ").replace(" NOT ", " ").replace("(", " ").replace(")", " ").trim();
		String[] words = terms.toLowerCase().split("\\s+");
		if (terms.indexOf('*') < 0) {
			// the preview matches the words as the index holds them (stemmed)
			app.text.Analyzer analyzer = new app.text.Analyzer();
			analyzer.setLemmatize(XmlConfig.getInstance("config.xml").isLem());
			for (int i = 0; i < words.length; i++) {
				words[i] = analyzer.tokenize(words[i]);
			}
			analyzer.close();
		}
		return String.join("|", words);
	}

	/**
	 * Removing AND turns "a AND b" into "a b", so lines holding either word are matched.
	 */
	private String previewKey() {
		// the lines with any of the words: the file holds them all, seldom on one line
		return SearchHelper.buildSearchKey(SearchHelper.normalizeQuery(searchKey).replace(" AND ", " "), true);
	}

	/**
	 * Line view of the file, highlighting the pattern on the lines that match the preview key.
	 */
	void showLines(String path, String date) {
		previewStart(path);
		previewPanel.showLineView(path, highlightPattern(), folderSet, previewKey(), date);
	}

	/**
	 * Full text starting at no given position (-1); the last argument is true only in content
	 * search with a key.
	 */
	void showFullText(String path, String date) {
		previewStart(path);
		previewPanel.showFullTextView(path, highlightPattern(), -1, folderSet, previewKey(), date,
				contentSearch && !searchKey.isEmpty());
	}

	/**
	 * A text-range view with the key highlighted; like the full text view, it starts from no given
	 * position (-1).
	 */
	void showSummary(String path, String date) {
		previewStart(path);
		previewPanel.showTextRangeView(path, highlightPattern(), -1, folderSet, previewKey(), date, true);
	}

	/**
	 * Puts the text preview on top, records the file as the one previewed, and clears the panel's
	 * data before the new view loads.
	 */
	private void previewStart(String path) {
		showBrowser(false);
		previewFile = path;
		previewPanel.setData("");
	}

	/** Shows a file in the browser pane: a PDF page by page, other files as the browser shows them. */
	void showPreview(String path) {
		previewFile = path;
		showBrowser(true);
		if (path.toLowerCase().endsWith(".pdf")) {
			showPdfPage(path, 1);
		} else {
			previewBrowser.loadUrl(new File(path).toURI().toString(), path);
		}
		// the next selected row is previewed here too
		previewPanel.getModel().setViewMode(ViewType.PreviewView);
	}

	/**
	 * Pages are 1-based here and 0-based for the renderer. The width is the pane width minus 20
	 * pixels, but never below 100: 820 gives 800 and 50 gives 100. The "#page=" suffix on the
	 * address is what pageOf and fileOf later read. A failed render leaves an empty image source.
	 */
	private void showPdfPage(String path, int page) {
		String image = renderPdfPage(path, page - 1);
		// the page fits the pane; a width in pixels lets zoom in/out (body.style.zoom) scale it
		int width = Math.max(100, previewBrowser.getClientArea().width - 20);
		String html = "<html><body style=\"margin:0\"><img style=\"width:" + width + "px\" src=\"" + image + "\"/></body></html>";
		previewBrowser.loadHtml(html, path + "#page=" + page);
	}

	/**
	 * "doc.pdf#page=12" gives 12; with no marker the page is 1. The last marker is used, so one
	 * earlier in the name does not matter, and text after the marker that is not a number throws.
	 */
	private static int pageOf(String url) {
		int index = url.lastIndexOf("#page=");
		return index < 0 ? 1 : Integer.parseInt(url.substring(index + 6));
	}

	/**
	 * Removes the last "#page=" suffix and returns the file path; an address without one is
	 * returned whole.
	 */
	private static String fileOf(String url) {
		int index = url.lastIndexOf("#page=");
		return index < 0 ? url : url.substring(0, index);
	}

	/** Renders a page of a PDF to a PNG file in the temporary folder; returns its address. */
	static String renderPdfPage(String path, int index) {
		try (PDDocument document = PDDocument.load(new File(path))) {
			BufferedImage image = new PDFRenderer(document).renderImageWithDPI(index, 96);
			File png = File.createTempFile(SearchHelper.tempPrefix, ".png");
			png.deleteOnExit();
			ImageIO.write(image, "png", png);
			return png.toURI().toString();
		} catch (Exception e) {
			SearchHelper.logDebug("pdf preview:" + e.getMessage());
			return "";
		}
	}

	/**
	 * Returns 0 when the file cannot be loaded, which makes hasNextPage false.
	 */
	static int pdfPageCount(String path) {
		try (PDDocument document = PDDocument.load(new File(path))) {
			return document.getNumberOfPages();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Only an address carrying a page marker counts, and page 1 has no previous page.
	 */
	boolean hasPreviousPage(String url) {
		return url.contains("#page=") && pageOf(url) > 1;
	}

	/**
	 * Loads the PDF each time to count its pages; an address without a marker, or on the last
	 * page, has no next page.
	 */
	boolean hasNextPage(String url) {
		return url.contains("#page=") && pageOf(url) < pdfPageCount(fileOf(url));
	}

	/**
	 * Loads the previous page only when one exists, so page 1 stays as it is.
	 */
	void showPreviousPage(String url) {
		if (hasPreviousPage(url)) {
			showPdfPage(fileOf(url), pageOf(url) - 1);
		}
	}

	/**
	 * Loads the next page only when one exists, so the last page stays as it is.
	 */
	void showNextPage(String url) {
		if (hasNextPage(url)) {
			showPdfPage(fileOf(url), pageOf(url) + 1);
		}
	}

	// ------------------------------------------------------------------ PreviewCallback

	/** The preview's view changed: the view buttons follow it. */
	public void onViewChanged(ViewType view) {
		display.asyncExec(() -> {
			if (showLineNoButton.isDisposed()) {
				return;
			}
			showLineNoButton.setEnabled(true);
			showLineNoButton.setSelection(view == ViewType.LineView);
			textViewButton.setSelection(view == ViewType.FullTextView);
			abstractViewButton.setSelection(view == ViewType.TextRangeView);
			previewViewButton.setSelection(view == ViewType.PreviewView);
			boolean text = view != ViewType.PreviewView;
			fontCombo.setVisible(text);
			fontSizeSpinner.setVisible(text);
		});
	}

	/** The PDF page of a line of the previewed file. */
	public int findPdfPage(int line, String path) {
		LuceneIndexer indexer = new LuceneIndexer();
		if (!indexer.prepareSearch(0, folderSet, folderSet.getCurrentName())) {
			return 1;
		}
		return indexer.findPageNumber(line, path);
	}

	/** "Go to PDF page" applies: the previewed file is a PDF. */
	public boolean isPdfPreview() {
		return previewFile.toLowerCase().endsWith(".pdf");
	}

	/**
	 * Posts the file name to the status bar on the UI thread when work on it starts.
	 */
	public void onStart(String filename) {
		display.asyncExec(new StatusTextUpdater(this, filename));
	}

	public void onFinish(String filename) {
		display.asyncExec(new StatusTextUpdater(this, filename));
	}

	/** "Add to search": the selected text is added to the search words. */
	public void addToSearch(String text) {
		if (text == null || text.trim().isEmpty()) {
			return;
		}
		searchBox.setTextSilently((searchBox.getText().trim() + " " + text.trim()).trim());
		startSearch();
	}

	/** "New search": a new search for the selected text. */
	public void newSearch(String text) {
		if (text == null || text.trim().isEmpty()) {
			return;
		}
		searchBox.setTextSilently(text.trim());
		startSearch();
	}
}
