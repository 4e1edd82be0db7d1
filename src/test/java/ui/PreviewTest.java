/*
 * Each test writes files into a temporary folder, starts the window, searches and selects a result
 * row. It then waits until the preview panel shows that file in the expected view and checks the
 * shown text, the highlighted words, the context menus and the PDF page links. waitPreview is the
 * point of sync: it polls the panel's label and view mode and waits until no text-view thread is
 * alive, so every assertion reads a finished preview. The synonym test points the app at a local
 * server through a system property, which close clears again.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.text.XmlConfig;

/** Previews of a selected result: the text views, the PDF preview and pages, synonyms. */
class PreviewTest {
	@TempDir
	File dir;

	@AfterEach
	void close() {
		TestWindow.close();
		System.clearProperty("searchplusplus.server");
	}

	static final String NOTES = "Garden notes\nThe apple tree grew\n\nnothing on this line\nthe quick brown fox jumps\n"
			+ "Apples fall near the fox\nend of notes\n";

	/** Starts the window on a folder holding the given files (name, text; a .pdf text is its pages split by "|"). */
	void start(String... files) throws Exception {
		File docs = new File(dir, "docs");
		docs.mkdirs();
		// Arguments come as name, text pairs, so the loop steps by two.
		for (int i = 0; i < files.length; i += 2) {
			if (files[i].endsWith(".pdf")) {
				pdf(new File(docs, files[i]), files[i + 1].split("\\|"));
			} else {
				Files.writeString(new File(docs, files[i]).toPath(), files[i + 1]);
			}
		}
		TestWindow.start(docs, new File(dir, "index"));
		// The mode is reset to NoView so the first select waits for the mode it names, not for one
		// left from an earlier preview.
		MainUI.previewPanel.getModel().setViewMode(ViewType.NoView);
	}

	/**
	 * Writes one page per string, one text line per "\n"-separated part. Each line sits 14 points
	 * below the last, starting at 50,700 in PDF coordinates.
	 */
	static void pdf(File file, String... pages) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			for (String text : pages) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(PDType1Font.HELVETICA, 12);
					cs.setLeading(14);
					cs.newLineAtOffset(50, 700);
					for (String line : text.split("\n")) {
						cs.showText(line);
						cs.newLine();
					}
					cs.endText();
				}
			}
			doc.save(file);
		}
	}

	/** Search words as typed, then Enter. */
	static void search(String words) {
		MainUI.searchBox.setTextSilently(words);
		MainUI.searchBox.onEnterPressed();
		TestWindow.settle();
	}

	/** Selects the result row of the file, as a click does, and waits for its preview in the view. */
	static void select(String name, ViewType view) {
		// Column 0 holds the full path, so only the file name is compared. setSelection fires no
		// event, hence the Selection notification that makes the panel load the preview.
		for (TableItem item : MainUI.resultPager.getTablePanel().getAllItems()) {
			if (new File(item.getText(0)).getName().equals(name)) {
				MainUI.resultPager.getTablePanel().getTable().setSelection(item);
				MainUI.resultPager.getTablePanel().getTable().notifyListeners(SWT.Selection, new Event());
				waitPreview(name, view);
				return;
			}
		}
		throw new AssertionError(name + " not in " + TestWindow.rows());
	}

	static void press(Widget widget, ViewType view) {
		widget.notifyListeners(SWT.Selection, new Event());
		// The file name comes from the panel's current label, so the wait is for the same file
		// shown again in the new view.
		waitPreview(new File(MainUI.previewPanel.getModel().getLabel()).getName(), view);
	}

	static void waitPreview(String name, ViewType view) {
		// Matching the separator plus the name keeps "a.txt" from matching "ba.txt". The thread
		// check makes sure no text-view job is still writing into the panel.
		TestWindow.waitFor(() -> MainUI.previewPanel.getModel().getLabel().endsWith(File.separator + name)
				&& MainUI.previewPanel.getModel().getViewMode() == view && Thread.getAllStackTraces().keySet()
						.stream().noneMatch(t -> t.getName().startsWith(SearchHelper.threadTextView)), 20000);
	}

	/** The highlighted words of the preview, in order (not the line numbers). */
	static List<String> highlighted() {
		// Line-number ranges are told apart by their gray background. Any other range with a
		// background counts as a keyword hit.
		String text = MainUI.previewPanel.getText();
		List<String> words = new ArrayList<String>();
		for (StyleRange r : MainUI.previewPanel.getStyleRanges()) {
			if (r.background != null && !r.background.equals(Display.getDefault().getSystemColor(SWT.COLOR_GRAY))) {
				words.add(text.substring(r.start, r.start + r.length));
			}
		}
		return words;
	}

	static void menu(Menu menu, int item) {
		// The Show event lets the menu set the enabled state of its items before the item, picked
		// by position, is checked and chosen.
		menu.notifyListeners(SWT.Show, new Event());
		assertTrue(menu.getItem(item).isEnabled());
		menu.getItem(item).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void aSelectedHitIsPreviewedInEachViewWithItsKeywordHighlighted() throws Exception {
		start("notes.txt", NOTES);
		search("apple");
		select("notes.txt", ViewType.TextRangeView);
		assertTrue(MainUI.previewPanel.getText().contains("2:  The apple tree grew"));
		assertEquals(Arrays.asList("apple", "Apples"), highlighted());
		assertTrue(MainUI.abstractViewButton.getSelection());

		press(MainUI.showLineNoButton, ViewType.LineView);
		// The line view pads the numbers to four places and keeps only the hit lines.
		assertEquals("   2:  The apple tree grew\n   5:  Apples fall near the fox\n", MainUI.previewPanel.getText());
		assertEquals(Arrays.asList("apple", "Apples"), highlighted());

		press(MainUI.textViewButton, ViewType.FullTextView);
		// The full text view shows the whole file minus its empty line. nextMatch and
		// previousMatch walk its hits, selecting each in turn.
		assertEquals(NOTES.replace("\n\n", "\n"), MainUI.previewPanel.getText());
		assertEquals(Arrays.asList("apple", "Apples"), highlighted());
		MainUI.previewPanel.nextMatch();
		assertEquals("apple", MainUI.previewPanel.getSelectionText());
		MainUI.previewPanel.nextMatch();
		assertEquals("Apples", MainUI.previewPanel.getSelectionText());
		MainUI.previewPanel.previousMatch();
		// Going back from "Apples" selects the first hit again. Its offset equals the one in NOTES
		// because the dropped empty line lies after it.
		assertEquals(NOTES.indexOf("apple"), MainUI.previewPanel.getSelection().x);

		MainUI.fontSizeSpinner.setSelection(16);
		MainUI.fontSizeSpinner.notifyListeners(SWT.Selection, new Event());
		assertEquals(16, MainUI.previewPanel.getFont().getFontData()[0].getHeight());
		// The font size is applied to the panel and written to config.xml at once.
		assertEquals(16, XmlConfig.getInstance("config.xml").getTextFontSize());

		Menu menu = MainUI.previewPanel.getMenu();
		// Item 4 selects all the text and item 5 copies it, so the clipboard then holds the
		// panel's whole text.
		menu(menu, 4);
		assertEquals(MainUI.previewPanel.getCharCount(), MainUI.previewPanel.getSelectionCount());
		menu(menu, 5);
		Clipboard clipboard = new Clipboard(Display.getDefault());
		assertEquals(MainUI.previewPanel.getText(), clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();

		int quick = MainUI.previewPanel.getText().indexOf("quick");
		MainUI.previewPanel.setSelection(quick, quick + 5);
		// Item 8 adds the selected word to the query and item 9 replaces the query with it; each
		// runs a new search.
		menu(menu, 8);
		TestWindow.settle();
		assertEquals("apple quick", MainUI.searchBox.getText());
		assertEquals("apple quick", MainUI.searchKey);

		// After item 8's search the row is selected again so the full text of notes.txt is back in
		// the panel.
		select("notes.txt", ViewType.FullTextView);
		int brown = MainUI.previewPanel.getText().indexOf("brown");
		MainUI.previewPanel.setSelection(brown, brown + 5);
		menu(menu, 9);
		TestWindow.settle();
		assertEquals("brown", MainUI.searchKey);
		TestWindow.waitFor(() -> TestWindow.rows().contains("notes.txt"), 5000);
	}

	@Test
	void eachQueryFormPreviewsItsLinesWithItsWordsHighlighted() throws Exception {
		start("notes.txt", NOTES);
		// Each case holds a query, the expected numbered lines with their padding stripped, and
		// the expected highlights split on "|". "apple w3 fox" highlights the whole span from
		// "Apples" to "fox" as one range, while "appl*" highlights only the matched prefix.
		String[][] cases = { { "fox AND apple", "2:  The apple tree grew\n4:  the quick brown fox jumps\n5:  Apples fall near the fox\n", "apple|fox|Apples|fox" },
				{ "garden and fox", "1:  Garden notes\n4:  the quick brown fox jumps\n5:  Apples fall near the fox\n", "Garden|fox|fox" },
				{ "\"quick brown\"", "4:  the quick brown fox jumps\n", "quick|brown" },
				{ "apple w3 fox", "5:  Apples fall near the fox\n", "Apples fall near the fox" },
				{ "appl*", "2:  The apple tree grew\n5:  Apples fall near the fox\n", "appl|Appl" },
				{ "fox NOT dog", "4:  the quick brown fox jumps\n5:  Apples fall near the fox\n", "fox|fox" } };
		// The line view is switched on once here, and each later select keeps it, which is why
		// select waits for LineView.
		search("apple");
		select("notes.txt", ViewType.TextRangeView);
		press(MainUI.showLineNoButton, ViewType.LineView);
		for (String[] c : cases) {
			search(c[0]);
			select("notes.txt", ViewType.LineView);
			// The multiline regex strips the padding spaces at the start of every line.
			assertEquals(c[1], MainUI.previewPanel.getText().replaceAll("(?m)^ +", ""), c[0]);
			assertEquals(Arrays.asList(c[2].split("\\|")), highlighted(), c[0]);
		}
	}

	@Test
	void aPdfIsPreviewedPageByPageAndALineGoesToItsPage() throws Exception {
		start("report.pdf", "first page\nnothing here|second page\nthe apple is on page two|third page\nlast apple here\nend");
		search("apple");
		select("report.pdf", ViewType.TextRangeView);
		press(MainUI.showLineNoButton, ViewType.LineView);
		assertEquals("   5:  the apple is on page two\n   8:  last apple here\n", MainUI.previewPanel.getText());
		assertEquals(2, pageOfLine(0));
		assertEquals(3, pageOfLine(1));
		assertTrue(MainUI.instance.isPdfPreview());
		assertFalse(MainUI.previewPanel.openPdfPage()); // no PDF viewer here: "NeedPDFOpener"

		press(MainUI.textViewButton, ViewType.FullTextView);
		// In the full text view the third line from the end lies on the last page and the first
		// line on page 1.
		assertEquals(3, pageOfLine(MainUI.previewPanel.getText().split("\n").length - 3));
		assertEquals(1, pageOfLine(0));

		// zoomLevel is static, so it is reset before the browser opens to keep the zoom checks
		// below from depending on an earlier test.
		ZoomableBrowser.zoomLevel = 1.0;
		MainUI.previewViewButton.notifyListeners(SWT.Selection, new Event());
		ZoomableBrowser browser = MainUI.previewBrowser;
		// The browser opens at page 1. Its menu item 0 goes back a page and item 1 goes forward,
		// and each is disabled at its end. Item 3 takes the zoom from 1 to 1.25 and item 4 brings
		// it back to 1.
		assertTrue(ZoomableBrowser.currentUrl.endsWith("report.pdf#page=1"));
		assertEquals(ViewType.PreviewView, MainUI.previewPanel.getModel().getViewMode());
		Menu menu = browser.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		assertFalse(menu.getItem(0).isEnabled());
		menu(menu, 1);
		menu(menu, 1);
		assertTrue(ZoomableBrowser.currentUrl.endsWith("report.pdf#page=3"));
		menu.notifyListeners(SWT.Show, new Event());
		assertFalse(menu.getItem(1).isEnabled());
		// The image must be loaded before its width and the zoom can be read through scripts.
		TestWindow.waitFor(() -> loaded(browser), 10000);
		assertEquals(816, ((Number) browser.evaluate("return document.images[0].naturalWidth;")).intValue());
		menu(menu, 3);
		assertEquals("1.25", browser.evaluate("return String(document.body.style.zoom);"));
		menu(menu, 4);
		assertEquals("1", browser.evaluate("return String(document.body.style.zoom);"));
		menu(menu, 0);
		assertTrue(ZoomableBrowser.currentUrl.endsWith("report.pdf#page=2"));

		// the next selected row opens in the browser too
		MainUI.resultPager.getTablePanel().getTable().notifyListeners(SWT.Selection, new Event());
		// The row selection just sent reloaded the browser with that row's PDF at page 1, not at
		// the page last shown.
		assertTrue(ZoomableBrowser.currentUrl.endsWith("report.pdf#page=1"));
	}

	/** The PDF page of a preview line, as "go to PDF page" finds it after a right click on the line. */
	static int pageOfLine(int line) {
		// Simulates a right click two pixels into the line so the panel records it as
		// selectedLine. The page is then resolved from that line and the string kept as the
		// panel's data.
		PageTextView view = MainUI.previewPanel;
		Event click = new Event();
		click.button = 3;
		click.y = view.getLinePixel(line) + 2;
		click.x = 5;
		view.notifyListeners(SWT.MouseDown, click);
		return view.getModel().resolvePage(view.selectedLine, (String) view.getData());
	}

	static boolean loaded(ZoomableBrowser browser) {
		try {
			// A script error while the page is loading counts as not loaded, so waitFor keeps
			// polling.
			return Boolean.TRUE.equals(browser.evaluate("return document.images.length == 1 && document.images[0].complete;"));
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void theSynonymsOfTheSearchWordAreLinksThatSearch() throws Exception {
		// A local HTTP server on a port picked by the system records every requested path. It
		// answers "/" with "ok", "/Sy/sy/apple" with a two-word list, and anything else with an
		// empty body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		List<String> asked = new ArrayList<String>();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			asked.add(path);
			byte[] body = (path.equals("/Sy/sy/apple") ? "[pome, malus]" : path.equals("/") ? "ok" : "")
					.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpExchange that no body follows.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The property must be set before the window starts. The finally block stops the
			// server even when an assertion fails.
			System.setProperty("searchplusplus.server", "http://127.0.0.1:" + server.getAddress().getPort());
			start("notes.txt", NOTES);
			search("apple fox");
			assertTrue(asked.containsAll(Arrays.asList("/", "/Sy/sy/apple", "/Sy/sy/fox")), asked.toString());
			// Only apple gets links, since fox's answer is empty. Each link's href joins the
			// searched word and the synonym with a comma.
			assertEquals(String.format(MainUI.translate("Synonym"), "apple")
					+ "<A  href=\"apple,pome\">pome</A>, <A  href=\"apple,malus\">malus</A>, ", MainUI.synonymLink.getText());

			Event click = new Event();
			// The "apple,malus" link swaps apple for malus in the query and searches again,
			// keeping fox.
			click.text = "apple,malus";
			MainUI.synonymLink.notifyListeners(SWT.Selection, click);
			TestWindow.settle();
			assertEquals("malus fox", MainUI.searchBox.getText());
			assertEquals("malus fox", MainUI.searchKey);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void hitsViewsKeepContextLinesAndLongTextsPageAtTheirEdges() throws Exception {
		StringBuilder longText = new StringBuilder();
		for (int i = 1; i <= 400; i++) {
			longText.append(i == 1 || i == 4 || i == 200 || i == 400 ? "line " + i + " has an apple\n" : "line " + i + "\n");
		}
		start("long.txt", longText.toString(), "notes.txt", NOTES);
		// The context size is set after start but before the search, so the abstract built for the
		// selection uses it.
		XmlConfig.getInstance("config.xml").setAbstractDisplayLines(2);
		search("apple");

		// hits with 2 context lines: ranges that overlap are merged, the ends of the file cut them
		select("long.txt", ViewType.TextRangeView);
		List<String> numbers = new ArrayList<String>();
		for (String line : MainUI.previewPanel.getText().split("\n")) {
			// Lines with no colon are the separators between ranges, recorded as "-".
			numbers.add(line.contains(":") ? line.substring(0, line.indexOf(':')).trim() : "-");
		}
		assertEquals(Arrays.asList("-", "1", "2", "3", "4", "5", "6", "-", "198", "199", "200", "201", "202", "-",
				"398", "399", "400", "-"), numbers);
		assertEquals(Arrays.asList("apple", "apple", "apple", "apple"), highlighted());

		// more lines than a page: the first page shows, a hit beyond it loads its page
		press(MainUI.textViewButton, ViewType.FullTextView);
		PageTextView view = MainUI.previewPanel;
		assertEquals(SearchHelper.viewLines + 1, view.getLineCount());
		assertEquals("line 1 has an apple", view.getLine(0));
		assertFalse(view.getModel().hasPreviousPage());
		assertTrue(view.getModel().hasNextPage());
		view.nextMatch();
		view.nextMatch();
		view.nextMatch();
		assertEquals("line 200 has an apple", view.getLine(0));
		assertEquals("apple", view.getSelectionText());
		assertEquals(Arrays.asList("apple"), highlighted());
		// rolling down to the end appends the rest, as the scroll bar dragged to its bottom edge does;
		// its hit is highlighted on its line
		ScrollBar bar = view.getVerticalBar();
		// Maximum minus thumb puts the bar at its bottom. setSelection fires no event, so
		// Selection is sent by hand.
		bar.setSelection(bar.getMaximum() - bar.getThumb());
		bar.notifyListeners(SWT.Selection, new Event());
		assertFalse(view.getModel().hasNextPage());
		assertTrue(view.getText().endsWith("line 400 has an apple\n"));
		int last = view.getText().lastIndexOf("apple");
		assertTrue(Arrays.stream(view.getStyleRanges()).anyMatch(r -> r.start == last && r.length == 5));
		view.rollUp();
		assertTrue(view.getModel().hasPreviousPage());

		// the line view of another file: the context menu's full text is that file's text
		select("notes.txt", ViewType.FullTextView);
		select("long.txt", ViewType.FullTextView);
		press(MainUI.showLineNoButton, ViewType.LineView);
		select("notes.txt", ViewType.LineView);
		// Item 2 opens the full text of the file now selected, which must be notes.txt and not
		// long.txt shown before it.
		menu(view.getMenu(), 2);
		waitPreview("notes.txt", ViewType.FullTextView);
		assertEquals(NOTES.replace("\n\n", "\n"), view.getText());
	}
}
