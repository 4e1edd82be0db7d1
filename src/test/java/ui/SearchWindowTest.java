/*
 * Starts the main window over five small text files through TestWindow and checks paging, sorting
 * by each key, the list order chosen in the settings, the search history kept across starts, and
 * searching the index picked in the combo. Each test starts the window on a fresh index built from
 * docs(), and the AfterEach closes it, so MainUI's static state does not carry over from one test
 * to the next. Dialogs are answered by tasks queued with asyncExec before the call that opens
 * them.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.FolderList;
import app.text.XmlConfig;

/** Paging, sorting, history and the index choice of the main window. */
class SearchWindowTest {
	@TempDir
	File dir;

	@AfterEach
	void close() {
		TestWindow.close();
	}

	/** Five files with "fox": a.txt (oldest, largest, "fox" once) ... e.txt (newest, smallest, "fox" five times). */
	private File docs() throws Exception {
		File docs = new File(dir, "docs");
		docs.mkdirs();
		// The names are written out of order, so the row order shows the sorting rather than the
		// order the files were created in.
		String[] names = { "c.txt", "a.txt", "e.txt", "b.txt", "d.txt" };
		for (String name : names) {
			File file = new File(docs, name);
			// rank is 0 for a through 4 for e: c.txt has rank 2, so it gets three "fox " words,
			// 150 x's, and a date two days after the base time.
			int rank = name.charAt(0) - 'a';
			Files.writeString(file.toPath(), "fox ".repeat(rank + 1) + "x".repeat(50 * (5 - rank)));
			file.setLastModified(1600000000000L + rank * 86400000L);
		}
		return docs;
	}

	@Test
	void pagesThroughTheHitsAndChangesThePageSize() throws Exception {
		TestWindow.start(docs(), new File(dir, "index"));
		// With two rows a page, the five hits fill pages 0, 1 and 2, so page 2 holds only e.txt.
		setPageSize(2);
		MainUI.instance.sortBy(MainUI.sortPath);
		MainUI.instance.sortResults(MainUI.SORT_ASCENDING);
		TestWindow.search("fox");
		assertEquals(Arrays.asList("a.txt", "b.txt"), TestWindow.rows());
		MainUI.resultPager.getController().setCurrentPage(2);
		// A condition that already holds with no timeout only drains the pending events, so the
		// new page gets drawn.
		TestWindow.waitFor(() -> true, 0);
		assertEquals(Arrays.asList("e.txt"), TestWindow.rows());
		setPageSize(3);
		// Changing the page size goes back to page 0, and the search batch size follows the new
		// page size.
		assertEquals(0, MainUI.resultPager.getController().getCurrentPage());
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), TestWindow.rows());
		assertEquals(3, SearchHelper.batchSize);
	}

	private static void setPageSize(int size) {
		// setSelection sends no event, so Selection is fired by hand, then the pending events are
		// drained.
		PageNavigator navigator = ((PaginatedFileWidget) MainUI.resultPager).getBottomPanel();
		navigator.pageSizeSpinner.setSelection(size);
		navigator.pageSizeSpinner.notifyListeners(SWT.Selection, new Event());
		TestWindow.waitFor(() -> true, 0);
	}

	@Test
	void sortsByEachKeyBothWays() throws Exception {
		TestWindow.start(docs(), new File(dir, "index"));
		TestWindow.search("fox");
		MainUI.instance.sortBy(MainUI.sortPath);
		MainUI.instance.sortResults(MainUI.SORT_DESCENDING);
		// A path sort descending lists the names backwards.
		assertEquals(Arrays.asList("e.txt", "d.txt", "c.txt", "b.txt", "a.txt"), TestWindow.rows());
		MainUI.instance.sortBy(MainUI.sortSize);
		MainUI.instance.sortResults(MainUI.SORT_ASCENDING);
		// Sorting by size ascending starts with e.txt, the smallest at 50 x's, and ends with a.txt
		// at 250.
		assertEquals(Arrays.asList("e.txt", "d.txt", "c.txt", "b.txt", "a.txt"), TestWindow.rows());
		// date and name are sorted by the index: a new search
		new SortByDateListener().handleEvent(new Event());
		TestWindow.settle();
		// Date ascending starts with a.txt, which has the oldest modification time.
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt", "d.txt", "e.txt"), TestWindow.rows());
		MainUI.instance.sortResults(MainUI.SORT_DESCENDING);
		TestWindow.settle();
		assertEquals(Arrays.asList("e.txt", "d.txt", "c.txt", "b.txt", "a.txt"), TestWindow.rows());
		new SortByNameListener().handleEvent(new Event());
		TestWindow.settle();
		// The name sort keeps the descending direction set just before it.
		assertEquals(Arrays.asList("e.txt", "d.txt", "c.txt", "b.txt", "a.txt"), TestWindow.rows());
		// rank: the shorter text scores higher, descending is the best first
		new SortByRankListener().handleEvent(new Event());
		TestWindow.settle();
		assertEquals(Arrays.asList("e.txt", "d.txt", "c.txt", "b.txt", "a.txt"), TestWindow.rows());
		MainUI.instance.sortResults(MainUI.SORT_ASCENDING);
		TestWindow.settle();
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt", "d.txt", "e.txt"), TestWindow.rows());
	}

	@Test
	void theListOrderChosenInTheSettingsAppliesAtOnce() throws Exception {
		TestWindow.start(docs(), new File(dir, "index"));
		TestWindow.search("fox");
		// Before any option changes, the list comes newest first.
		assertEquals(Arrays.asList("e.txt", "d.txt", "c.txt", "b.txt", "a.txt"), TestWindow.rows());
		Display.getDefault().asyncExec(() -> {
			Shell dialog = SearchSettingsDialogTest.childShell(MainUI.mainShell);
			// The order combo is found by its ascending-time entry; option 1 turns the list to
			// oldest first.
			TestWindow.find(dialog, Combo.class, c -> c.indexOf(MainUI.translate("SortbyTimeAscending")) >= 0).select(1);
			TestWindow.button(dialog, "OK").notifyListeners(SWT.Selection, new Event());
		});
		// applyOptions opens the settings dialog and blocks, so the task queued above answers it.
		MainUI.instance.applyOptions(false, false);
		TestWindow.settle();
		assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt", "d.txt", "e.txt"), TestWindow.rows());
	}

	@Test
	void keepsTheHistoryAcrossStartsAndDeletesIt() throws Exception {
		File docs = docs();
		// Removing .Keys from the working folder first means no file from an earlier run can feed
		// the history checked below.
		new File(".Keys").delete();
		TestWindow.start(docs, new File(dir, "index"));
		TestWindow.search("fox");
		TestWindow.search("dog");
		TestWindow.close();
		TestWindow.start(docs, new File(dir, "index"));
		MainUI.searchBox.setText("");
		List<String> history = popupItems();
		// The most recent search comes first.
		assertEquals(Arrays.asList("dog", "fox"), history);
		// After clearHistory and a restart, the pop-up shows no history rows.
		MainUI.searchBox.clearHistory();
		TestWindow.close();
		TestWindow.start(docs, new File(dir, "index"));
		MainUI.searchBox.setText("x");
		MainUI.searchBox.setText("");
		assertTrue(popupItems().isEmpty());
	}

	/** The history rows the search box's pop-up shows (the last row holds the web search links). */
	private static List<String> popupItems() {
		MainUI.searchBox.showSuggestions(MainUI.searchBox.popupShell, MainUI.mainShell, MainUI.mainShell.getDisplay());
		List<String> items = new java.util.ArrayList<String>();
		org.eclipse.swt.widgets.TableItem[] rows = MainUI.searchBox.resultTable.getItems();
		// Stopping at rows.length - 1 leaves out the last row; when that row is the only one, the
		// list is empty.
		for (int i = 0; i < rows.length - 1; i++) {
			items.add(rows[i].getText(0));
		}
		return items;
	}

	@Test
	void searchesTheIndexChosenInTheCombo() throws Exception {
		File docs = docs();
		File other = new File(dir, "other");
		other.mkdirs();
		Files.writeString(new File(other, "otter.txt").toPath(), "fox and otter");
		TestWindow.start(docs, new File(dir, "index"));
		FolderList folders = MainUI.folderSet;
		folders.addFolder("other", other.getAbsolutePath(), "", true, false, 1);
		// not indexed yet: the search indexes it first
		MainUI.refreshIndexCombo();
		// select sends no event, so Selection is fired by hand for the window to switch to the
		// other index.
		MainUI.indexCombo.select(1);
		MainUI.indexCombo.notifyListeners(SWT.Selection, new Event());
		TestWindow.search("fox");
		// Only otter.txt is found, so the search ran on the other index alone and not on docs.
		assertEquals(Arrays.asList("otter.txt"), TestWindow.rows());
		// The current folder group follows the combo's choice.
		assertEquals("other", folders.getCurrentName());
	}
}
