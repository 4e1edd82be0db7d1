/*
 * Text preview pane built on RollingTextView that loads file text in a PreviewThread and shows it
 * with styles, match selection and a context menu. The show* methods differ in the mode value and
 * arguments they pass to PreviewThread; showPage, showPageByIndex and showPageForLine get text
 * from the TextView model and hand every widget update to Display.asyncExec through
 * ApplyTextRunnable, ShowPageRunnable, ProgressUpdater or SetMessageRunnable. RightClickListener
 * stores the clicked file line in selectedLine, which the menu handlers pass back into the show*
 * methods. previousMatch and nextMatch walk the model's highlight list and reload pages when a
 * match lies outside the loaded range.
 */
package ui;

import java.util.ArrayList;
import java.util.List;

import app.text.FolderList;
import app.text.Highlight;
import app.text.PageRange;
import app.text.TextView;
import app.text.XmlConfig;
import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 文本预览区
 */
public class PageTextView extends RollingTextView {

	/**
	 * Passed to every PreviewThread and to the model's match moves; showPageForLine overwrites it.
	 */
	boolean highlight = false;

	PreviewCallback callback;
	/**
	 * File line, not view line, under the last right-click, mapped through fileLineAt; stays 0
	 * until the first right-click.
	 */
	int selectedLine = 0;

	public void setHighlight(boolean hl) {
		this.highlight = hl;
	}

	/**
	 * SWT throws when its widget classes are subclassed unless this check is overridden.
	 */
	@Override
	protected void checkSubclass() {
		// disable the check that prevents subclassing of SWT components
	}

	@Override
	public void dispose() {
		// The current font is always one made by applyFont, because the constructor calls
		// loadFontSettings, so it is disposed here along with the widget.
		getFont().dispose();
		super.dispose();
	}

	/**
	 * The creation order fixes the item indices that ContextMenuShower enables by number; adding
	 * or moving an item requires updating those indices.
	 */
	private void buildContextMenu() {
		Menu contextMenu = new Menu(this);
		contextMenu.addListener(SWT.Show, new ContextMenuShower(this,
				contextMenu));

		MenuItem oneline = new MenuItem(contextMenu, SWT.PUSH);
		oneline.addSelectionListener(new LineDisplayListener(this));
		oneline.setText(Translator.getInstance().translate("LineDisplay"));

		MenuItem highlightItems = new MenuItem(contextMenu, SWT.PUSH);
		highlightItems.addSelectionListener(new DisplayHighlightListener(this));
		highlightItems.setText(Translator.getInstance().translate("DisplayHighlighKey"));

		MenuItem openText = new MenuItem(contextMenu, SWT.PUSH);
		openText.addSelectionListener(new OpenTextListener(this));
		openText.setText(Translator.getInstance().translate("Opentext"));

		new MenuItem(contextMenu, SWT.SEPARATOR);

		MenuItem selectAll = new MenuItem(contextMenu, SWT.PUSH);
		selectAll.addSelectionListener(new SelectAllMenuListener(this));
		selectAll.setText(Translator.getInstance().translate("SelectAll"));

		MenuItem copy = new MenuItem(contextMenu, SWT.PUSH);
		copy.addSelectionListener(new CopyMenuListener(this));
		copy.setText(Translator.getInstance().translate("Copy"));

		new MenuItem(contextMenu, SWT.SEPARATOR);

		MenuItem OpenPdfPage = new MenuItem(contextMenu, SWT.PUSH);
		OpenPdfPage.addSelectionListener(new GotoPdfPageListener(this));
		OpenPdfPage.setText(Translator.getInstance().translate("GotoPDFPage"));

		MenuItem add_to_search = new MenuItem(contextMenu, SWT.PUSH);
		add_to_search.addSelectionListener(new AddToSearchListener(this));
		add_to_search.setText(Translator.getInstance().translate("AddtoSearch"));
		setMenu(contextMenu);

		MenuItem newsearch = new MenuItem(contextMenu, SWT.PUSH);
		newsearch.addSelectionListener(new NewSearchListener(this));
		newsearch.setText(Translator.getInstance().translate("NewSearch"));
		setMenu(contextMenu);
	}

	public boolean openPdfPage() {
		// The page number comes from the model, using the selected file line and the widget's data
		// string.
		int page = model.resolvePage(selectedLine, (String) getData());
		try {
			String cmd = SearchHelper.getPdfViewerPath();
			if (cmd == null) {
				return false;
			}
			// Returns false without launching when no viewer path is configured or when the path
			// ends in chrome.exe or iexplore.exe, compared in lower case.
			if (cmd.toLowerCase().endsWith("chrome.exe"))
				return false;
			if (cmd.toLowerCase().endsWith("iexplore.exe"))
				return false;
			// The viewer gets "/A" and "page=N" before the document label, e.g. page=12.
			String[] command = { cmd, "/A", "page=" + page, model.getLabel() };
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			// A failed launch is logged and the method still returns true, so true only means
			// there was no early exit.
			SearchHelper.logDebug(e.getMessage());
		}
		return true;
	}

	/**
	 * True until the first applyFont, which must not dispose the widget's default font, since that
	 * font was not created here.
	 */
	private boolean initialFont = true;

	public PageTextView(Composite composite, int style,
			PreviewCallback callback, TextView model) {
		super(composite, style);

		// The model is set before the listeners and the menu are installed, because each of them
		// reads view.model.
		this.model = model;
		addMouseListener(new RightClickListener(this));
		addMouseWheelListener(new LineScrollListener(this));

		this.callback = callback;
		loadFontSettings();
		buildContextMenu();

		ScrollBar horizontal = null;
		// scrollBar is a static field of RollingTextView, so each new view replaces the bar that
		// ScrollBarEdgeListener reads.
		scrollBar = null;
		if ((getStyle() & SWT.H_SCROLL) != 0) {
			horizontal = getHorizontalBar();
		}
		if ((getStyle() & SWT.V_SCROLL) != 0)
			scrollBar = getVerticalBar();
		// One listener serves key-up and both bars' selection events, checking the vertical bar's
		// position each time.
		ScrollBarEdgeListener verticalScrollBarListener = new ScrollBarEdgeListener(
				this);
		addListener(SWT.KeyUp, verticalScrollBarListener);
		if (horizontal != null) {
			horizontal.addListener(SWT.Selection, verticalScrollBarListener);
		}
		if (scrollBar != null) {
			scrollBar.addListener(SWT.Selection, verticalScrollBarListener);
		}

		addListener(SWT.Resize, new BottomLineListener(this));
	}

	/**
	 * Maps a line index in the widget to a file line through the model; RightClickListener uses it
	 * to fill selectedLine.
	 */
	final int fileLineAt(int position) {
		return this.model.mapLine(position);
	}

	private void loadFontSettings() {
		int fontpoint = XmlConfig.getInstance("config.xml")
				.getTextFontSize();
		String fontname = XmlConfig.getInstance(
				"config.xml").getFontName();
		// Sizes outside 6..50 fall back to the current font height, e.g. 4 or 72 gives the
		// default.
		if ((fontpoint < 6) || (fontpoint > 50)) {
			fontpoint = defaultFontHeight();
		}
		// An empty configured name keeps the widget's current font name.
		if (fontname.equals("")) {
			fontname = getFont().getFontData()[0].getName();
		}
		applyFont(fontname, fontpoint);
	}

	public void applyFont(String f, int point) {
		// Style 0 is SWT.NORMAL. Each call also writes the size and name to config.xml and saves
		// it, including the call made at construction.
		Font newFont = new Font(Display.getDefault(), f, point, 0);
		Font oldFont = getFont();
		setFont(newFont);
		if (!initialFont) {
			// The replaced font is disposed only from the second call on; the first one belongs to
			// the widget.
			oldFont.dispose();
		}
		initialFont = false;
		XmlConfig.getInstance("config.xml")
				.setTextFontSize(point);
		XmlConfig.getInstance(
				"config.xml").setFontName(f);
		XmlConfig.getInstance("config.xml").save();
	}

	public int defaultFontHeight() {
		return getFont().getFontData()[0].getHeight();
	}

	public void showLineView(String filePath, String searchTerms, FolderList folders,
			String keyword, String fileDate) {
		// Mode 3 with line -1, so no target line is given.
		new PreviewThread(this, this.model, 3,
				this.highlight, -1, folders, searchTerms, keyword, filePath, fileDate, true).start();
	}

	public void reportProgress(int current, int unit, int pageCount) {
		// Updates only on every unit-th call, and unit must be nonzero or the modulo throws; e.g.
		// current 50, unit 10 and pageCount 200 give 25.00%.
		if (current % unit == 0)
			Display.getDefault().asyncExec(
					new ProgressUpdater(this,
							current / (float) pageCount * 100.0F, this));
	}

	public void showPage(int line) {
		// On a null result the page is instead reloaded on the UI thread at the model's selected
		// index through ShowPageRunnable.
		StringBuffer viewText = this.model.buildLineView(line, this);
		int selected = this.model.getSelectedIndex();
		if (viewText != null)
			setTextAsync(viewText, this.model.getStyleRanges());
		else
			Display.getDefault().asyncExec(new ShowPageRunnable(this, selected));
	}

	final void showPageAtLine(int skipLines) {
		// Called by ShowPageRunnable on the UI thread.
		reloadPage(skipLines, true);
	}

	public void clearText() {
		// Clears the widget first, then resets the model's state.
		setText("");
		this.model.reset();
	}

	public void showFullTextViewAt(boolean highlight, String searchTerm,
			int lineNumber) {
		// Uses this.highlight, not the highlight argument; mode 4 with no folders and empty path,
		// keyword and date.
		new PreviewThread(this, this.model, 4, this.highlight,
				lineNumber, null, searchTerm, "", "", "", true).start();
	}

	public void showFullTextView(String filePath, String searchTerms,
			int lineNumber, FolderList folders, String keyword, String fileDate,
			boolean withContent) {
		new PreviewThread(this, this.model, 1, this.highlight,
			lineNumber, folders, searchTerms, keyword, filePath, fileDate, withContent)
				.start();
	}

	private void setTextAsync(StringBuffer viewText, StyleRange[] ranges) {
		// The selected index is read now, when the update is queued, and ApplyTextRunnable uses it
		// later to mark that line.
		int selected = this.model.getSelectedIndex();
		Display.getDefault().asyncExec(
				new ApplyTextRunnable(this, this, viewText, ranges,
						selected));
	}

	public void showPageByIndex(int pageNumber) {
		try {
			// Exceptions from building are logged, and no update is queued, so the text stays as
			// it was.
			StringBuffer viewText = this.model.buildRangeView(pageNumber, this);
			int selected = this.model.getSelectedIndex();
			if (viewText != null)
				setTextAsync(viewText, this.model.getStyleRanges());
			else
				Display.getDefault().asyncExec(
						new ShowPageRunnable(this, selected));
		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
		}
	}

	public void showTextRangeView(String filePath, String searchTerms,
			int lineNumber, FolderList folders, String keyword, String fileDate,
			boolean withContent) {
		SearchHelper.logDebug("new ShowSelectedTextRange_Thread");
		new PreviewThread(this, this.model, 2, this.highlight,
				lineNumber, folders, searchTerms, keyword, filePath, fileDate, withContent)
				.start();
	}

	public void showTextRangeViewAt(String searchTerms, int lineNumber) {
		// The pattern is stored in the model before the thread starts, so later menu actions reuse
		// it.
		this.model.setSearchPattern(searchTerms);
		SearchHelper.logDebug("new ShowSelectedTextRange_Thread right menu");
		new PreviewThread(this, this.model, 5, this.highlight,
				lineNumber, null, searchTerms, "", "", "", true).start();
	}

	public void showLineViewAt(String pattern, int lineNumber) {
		new PreviewThread(this, this.model, 6, this.highlight,
				lineNumber, null, pattern, "", "", "", true).start();
	}

	@Override
	public void onLineChanged(StyledText list, int row, String keywords,
			boolean refresh) {
		// Puts the caret at the row's start and inserts keywords there; with "" from
		// ApplyTextRunnable nothing is inserted and the length is the row's own.
		int charOffset = list.getOffsetAtLine(row);
		list.setCaretOffset(charOffset);
		list.insert(keywords);
		int length = list.getLine(row).length();
		StyleRange[] styleRanges = list.getStyleRanges();
		List<StyleRange> styles = new ArrayList<StyleRange>();
		// Keeps ranges that start inside the row and stops at the first one past it, which relies
		// on the ranges coming in ascending start order, as StyledText returns them.
		for (StyleRange styleRange : styleRanges) {
			if ((styleRange.start >= charOffset)
					&& (styleRange.start < charOffset + length)) {
				styles.add(styleRange);
			}
			if (styleRange.start >= charOffset + length) {
				break;
			}
		}
		// Link-style underline over the whole row, raised 2 pixels; setting it replaces any style
		// in that span.
		StyleRange newStyleRange = new StyleRange();
		newStyleRange.start = charOffset;
		newStyleRange.length = length;
		newStyleRange.underline = true;
		newStyleRange.underlineStyle = SWT.UNDERLINE_LINK;
		newStyleRange.rise = 2;

		list.setStyleRange(newStyleRange);
		// Re-applying the saved ranges brings their styles back, so within their spans those
		// styles replace the underline.
		for (StyleRange style : styles) {
			list.setStyleRange(style);
		}
		// refresh makes the row the top visible line.
		if (refresh)
			list.setTopIndex(row);
	}

	public void previousMatch() {
		try {
			// The model moves its current index first, and navigateMatch then shows the match at
			// that index. Any exception is logged and the translated "invalidchar" message
			// replaces the text.
			this.model.movePrevious(this.highlight);
			navigateMatch(false);
		} catch (Exception ie) {
			SearchHelper.logDebug(ie.getMessage());
			showMessage("invalidchar");
		}
	}

	public void nextMatch() {
		try {
			this.model.moveNext(this.highlight);
			navigateMatch(true);
		} catch (Exception ie) {
			SearchHelper.logDebug(ie.getMessage());
			showMessage("invalidchar");
		}
	}

	/**
	 * direction is true for forward moves; it only matters when a match outside the loaded range
	 * forces a reload.
	 */
	private void navigateMatch(boolean direction) {
		List<Highlight> highlights = this.model.getHighlights();
		int index = this.model.getCurrentIndex();
		if ((highlights != null) && (highlights.size() > 0)) {
			if (index < highlights.size()) {
				// A negative index means the search ran past the first match; OK wraps by setting
				// the index to the list size and stepping back from there, while Cancel leaves it.
				if (index < 0) {
					Shell shell = new Shell(Display.getDefault());
					MessageBox msg = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
					msg.setText(Translator.getInstance().translate("Info"));
					msg.setMessage(Translator.getInstance().translate("StartofFile"));
					int code = msg.open();
					if (SWT.OK == code) {
						this.model.setCurrentIndex(highlights.size());
						previousMatch();
					}
				} else {
					System.out.println(highlights.get(index));
					Highlight highlight = highlights.get(index);
					if (!this.model.isPaged()) {
						int offset = highlight.column + getOffsetAtLine(highlight.line);
						setSelection(offset, offset + highlight.length);
					} else {
						PageRange pageRange = this.model.getActiveRange();
						if ((index >= pageRange.startIndex)
								&& (index <= pageRange.endIndex)) {
							PageRange viewRange = this.model.getVisibleRange();
							int line = highlight.line
									- viewRange.startIndex;
							int offset = highlight.column + getOffsetAtLine(line);
							System.out.println("still in the view:" + line);
							setSelection(offset, offset + highlight.length);
						} else {
							int line = 0;
							System.out.println("loading the new page"
									+ highlight.line);
							if (direction) {
								reloadPage(highlight.line, false);
							} else {
								line = highlight.line - SearchHelper.pageLines;
								if (line < 0)
									line = 0;
								reloadPage(line, true);
							}
							line = 0;
							// Read after the reload, so the offset is relative to the page just
							// loaded.
							PageRange viewRange = this.model.getVisibleRange();
							line = highlight.line
									- viewRange.startIndex;
							int offset = highlight.column + getOffsetAtLine(line);
							System.out.println("still in the view:" + line);
							setSelection(offset, offset + highlight.length);
						}
					}
				}
			} else {
				// Past the last match, OK wraps to index -1 and moves forward, while Cancel leaves
				// it.
				Shell shell = new Shell(Display.getDefault());
				MessageBox msg = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
				msg.setText(Translator.getInstance().translate("Info"));
				msg.setMessage(Translator.getInstance().translate("EndofFile"));
				int code = msg.open();
				if (SWT.OK == code) {
					this.model.setCurrentIndex(-1);
					nextMatch();
				}
			}
		}
	}

	public void showPageForLine(boolean highlight, int lineNumber) {
		try {
			// The flag is stored first, so later PreviewThreads and match moves use it too.
			this.highlight = highlight;
			StringBuffer viewText = this.model.buildFullView(lineNumber,
					this.highlight, this);
			int selected = this.model.getSelectedIndex();
			if (viewText != null)
				setTextAsync(viewText, this.model.getStyleRanges());
			else
				Display.getDefault().asyncExec(
						new ShowPageRunnable(this, selected));
		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
		}
	}

	public void showMessage(String text) {
		// Queued to the UI thread; text is a Translator key, not literal text.
		Display.getDefault().asyncExec(new SetMessageRunnable(this, this, text));
	}
}
