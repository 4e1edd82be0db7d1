/*
 * Covers what can be done with results: opening a file and rerunning it from the recent files, the
 * copy, move and delete jobs with their name-conflict dialog, the list export, sharing, the
 * checked-row filter and the filter dialog. Dialogs that open while a call blocks are answered by
 * timers set up in advance. whenShell waits for a shell by its title, and answerConflicts clicks
 * through the conflict dialog using the queued answers. Each test empties the answers and closes
 * the window afterwards.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.RecentFileList;
import app.text.TestFiles;

import static ui.TestWindow.find;

/** Opening results, the recent files, the file actions on results and the result filters. */
class ResultActionsTest {
	@TempDir
	File dir;

	/** Answers of the name-conflict dialogs still to come: a key of an option or button, "+all" ticks "apply to all". */
	static final ArrayDeque<String> answers = new ArrayDeque<String>();
	/**
	 * Counts the conflict dialogs answered since it was last set to zero. Tests reset it before a
	 * job and compare it with how often the dialog should have come up.
	 */
	static int asked;

	@AfterEach
	void close() {
		// Clearing the queue stops answerConflicts from rescheduling itself into the next test.
		answers.clear();
		TestWindow.close();
	}

	/** a.txt (today), delta.csv (2021), report.pdf (2022) and sub/gamma.txt, each with "fox". */
	private File docs() throws Exception {
		File docs = new File(dir, "docs");
		new File(docs, "sub").mkdirs();
		TestFiles.text(docs, "a.txt", "fox alpha");
		TestFiles.text(docs, "delta.csv", "fox,csv").setLastModified(1622505600000L);
		TestFiles.pdf(docs, "report.pdf", new String[] { "fox report" }).setLastModified(1641772800000L);
		TestFiles.text(new File(docs, "sub"), "gamma.txt", "fox in a sub folder");
		return docs;
	}

	/** Starts the window on the files and searches "fox" until the index lists all four (it may lag the start). */
	private static void start(File docs, File index) throws Exception {
		TestWindow.start(docs, index);
		// Polls for up to 20 s. If the index is still short of four files, the loop ends anyway
		// and the later assertions fail instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		do {
			TestWindow.search("fox");
		} while (TestWindow.rows().size() < 4 && System.currentTimeMillis() < end);
	}

	private static String tr(String key) {
		return MainUI.translate(key);
	}

	private static List<String> sortedRows() {
		List<String> rows = TestWindow.rows();
		Collections.sort(rows);
		return rows;
	}

	private static TableItem row(String name) {
		for (TableItem item : MainUI.resultPager.getTablePanel().getAllItems()) {
			// Names are compared without their folder, so the first row with that name is
			// returned.
			if (new File(item.getText(0)).getName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError(name + " not in " + TestWindow.rows());
	}


	/** Presses the tool button with the tooltip of the key; a dialog it opens is handled by whenShell first. */
	private static void press(String tipKey) {
		// Buttons are found by their translated tooltip, so the lookup follows the configured
		// language.
		find(MainUI.mainShell, Button.class, b -> tr(tipKey).equals(b.getToolTipText())).notifyListeners(SWT.Selection,
				new Event());
		TestWindow.settle();
	}

	/** Chooses the item of the result table's context menu. */
	private static void menu(String key) {
		// Every item whose text matches is fired, in menu order.
		for (org.eclipse.swt.widgets.MenuItem item : MainUI.resultPager.getTablePanel().getTable().getMenu().getItems()) {
			if (tr(key).equals(item.getText())) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	private static void click(Control control) {
		// Buttons get Selection, and every other control gets MouseUp, the event the clickable
		// labels here react to.
		control.notifyListeners(control instanceof Button ? SWT.Selection : SWT.MouseUp, new Event());
	}

	/** Acts on the dialog with the title once it is open (and has run past its open(): a tick later). */
	private static void whenShell(String title, Consumer<Shell> action) {
		// Rechecks every 100 ms by rescheduling itself until a visible shell with the title
		// exists, then acts 200 ms later. It must be called before the action that opens the
		// dialog, since that action blocks.
		Display.getDefault().timerExec(100, () -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
					Display.getDefault().timerExec(200, () -> action.accept(shell));
					return;
				}
			}
			whenShell(title, action);
		});
	}

	/** Answers the open name-conflict dialog with the next answer, and the ones after it. */
	static void answerConflicts() {
		Button all = FileConflictDialog.applyAllCheckbox;
		// The dialog counts as open when its static apply-to-all checkbox exists, is not disposed
		// and sits in a visible shell.
		if (all != null && !all.isDisposed() && all.getShell().isVisible() && !answers.isEmpty()) {
			asked++;
			String key = answers.poll();
			// "close" closes the shell as its title bar would, which the conflict test expects to
			// return 0.
			if (key.equals("close")) {
				all.getShell().close();
				return;
			}
			// The "+all" suffix sets the checkbox. The remaining key is translated and matched
			// against a Label or a Button, since the options and the buttons are different
			// controls.
			all.setSelection(key.endsWith("+all"));
			String text = tr(key.replace("+all", ""));
			click(find(all.getShell(), Control.class, c -> c instanceof Label && text.equals(((Label) c).getText())
					|| c instanceof Button && text.equals(((Button) c).getText())));
		}
		// While answers remain it checks again every 50 ms, so one call serves a series of
		// dialogs; once the queue is empty it stops.
		if (!answers.isEmpty()) {
			Display.getDefault().timerExec(50, ResultActionsTest::answerConflicts);
		}
	}

	/** Runs FileActions' copy/move job on the files, as FileActions passes them, answering the conflicts. */
	private static void copy(boolean copy, File destination, String[] paths, String... conflictAnswers) {
		// Answers are queued and the poller started before the job, so the first dialog is
		// answered when it shows. The final assertion fails when a conflict that was expected
		// never came up.
		answers.addAll(Arrays.asList(conflictAnswers));
		asked = 0;
		answerConflicts();
		FileCopyThread job = new FileCopyThread();
		job.configure(MainUI.instance, paths, destination.getPath(), copy);
		job.start();
		TestWindow.waitFor(() -> !job.isAlive(), 20000);
		assertTrue(answers.isEmpty(), "unanswered: " + answers);
	}

	private static String[] paths(File... files) {
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getPath();
		}
		return paths;
	}

	private static String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	@Test
	void openingAResultRecordsItAndTheRecentFilesDialogRunsItsSearchAgain() throws Exception {
		File docs = docs();
		start(docs, new File(dir, "index"));
		// double-click on the name of the PDF: it opens with the key (a Windows viewer), and is recorded
		TableItem pdf = row("report.pdf");
		// The double click lands two pixels inside column 1 of the row.
		Rectangle name = pdf.getBounds(1);
		Event doubleClick = new Event();
		doubleClick.x = name.x + 2;
		doubleClick.y = name.y + 2;
		doubleClick.button = 1;
		pdf.getParent().notifyListeners(SWT.MouseDoubleClick, doubleClick);
		RecentFileList saved = new RecentFileList();
		saved.load();
		// The recent list is read back from disk with the newest entry first: the canonical path,
		// the query, the index name and search type "1".
		assertEquals(new File(docs, "report.pdf").getCanonicalPath(), saved.getPaths().get(0));
		assertEquals(Arrays.asList("fox", "docs", "1"),
				Arrays.asList(saved.getSearchKeys().get(0), saved.getIndexNames().get(0), saved.getSearchTypes().get(0)));

		// Switching to a file-name search for "gamma" changes both the mode and the rows, so the
		// rerun below must restore them from the recent entry.
		MainUI.contentButton.setSelection(false);
		MainUI.fileNameButton.setSelection(true);
		MainUI.contentSearch = false;
		TestWindow.search("gamma");
		assertEquals(Arrays.asList("gamma.txt"), TestWindow.rows());
		// The handler is set before the press because the recent-file dialog blocks until it
		// closes. It picks the first entry and presses Search.
		whenShell(tr("RecentFile"), shell -> {
			find(shell, Table.class, t -> true).select(0);
			click(find(shell, Button.class, b -> tr("Search").equals(b.getText())));
		});
		press("RecentFile");
		assertTrue(MainUI.contentSearch && MainUI.contentButton.getSelection());
		assertEquals("fox", MainUI.searchBox.getText());
		assertEquals(Arrays.asList("a.txt", "delta.csv", "gamma.txt", "report.pdf"), sortedRows());
	}

	@Test
	void copiesToAFolderAndResolvesEachConflictAsAnswered() throws Exception {
		File docs = docs();
		start(docs, new File(dir, "index"));
		File dest = new File(dir, "dest");
		dest.mkdirs();
		String[] files = paths(new File(docs, "a.txt"), new File(docs, "delta.csv"));
		// A copy with no conflicts asks nothing, so no answers are queued.
		copy(true, dest, files);
		assertEquals("fox alpha", read(new File(dest, "a.txt")));
		assertEquals(tr("completedAndRefresh"), MainUI.statusLabel.getText());

		Files.writeString(new File(dest, "a.txt").toPath(), "old a");
		Files.writeString(new File(dest, "delta.csv").toPath(), "old delta");
		// Answers are used in file order, so a.txt is overwritten and delta.csv is skipped.
		copy(true, dest, files, "OverwriteFile", "SkpFile");
		assertEquals("fox alpha", read(new File(dest, "a.txt")));
		assertEquals("old delta", read(new File(dest, "delta.csv")));

		// One apply-to-all answer covers both files. asked stays at 1 and each file gets the next
		// free number, (1).
		copy(true, dest, files, "CreateSerialNo+all");
		assertEquals(1, asked);
		assertEquals("fox alpha", read(new File(dest, "a(1).txt")));
		assertEquals("fox,csv", read(new File(dest, "delta(1).csv")));

		// Cancel at the first conflict ends the whole job, so no further numbered copies appear.
		copy(true, dest, files, "Cancel");
		assertEquals(1, asked);
		assertEquals(Arrays.asList("a(1).txt", "a.txt", "delta(1).csv", "delta.csv"), sorted(dest.list()));

		// a folder onto a folder of its name: the error box (closed with Esc) and nothing copied into it
		new File(dest, "sub").mkdirs();
		TestFiles.text(new File(dest, "sub"), "gamma.txt", "old gamma");
		// escapeWhile gets a flag that stays true until the copy returns, and the error box for
		// the folder is dismissed meanwhile.
		boolean[] copying = { true };
		TestWindow.escapeWhile(() -> copying[0]);
		copy(true, dest, paths(new File(docs, "sub")));
		copying[0] = false;
		assertEquals("old gamma", read(new File(dest, "sub/gamma.txt")));
	}

	private static List<String> sorted(String[] names) {
		// Sorts the array in place; the returned list is backed by that array.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	void movesReplacingEveryConflictWhenToldToForAll() throws Exception {
		File docs = docs();
		start(docs, new File(dir, "index"));
		File dest = new File(dir, "dest");
		dest.mkdirs();
		Files.writeString(new File(dest, "a.txt").toPath(), "old a");
		Files.writeString(new File(dest, "delta.csv").toPath(), "old delta");
		// A move with overwrite-for-all opens one dialog, replaces both targets and removes the
		// sources. The status reads "completed", not the "completedAndRefresh" shown after a copy.
		copy(false, dest, paths(new File(docs, "a.txt"), new File(docs, "delta.csv")), "OverwriteFile+all");
		assertEquals(1, asked);
		assertEquals("fox alpha", read(new File(dest, "a.txt")));
		assertEquals("fox,csv", read(new File(dest, "delta.csv")));
		assertFalse(new File(docs, "a.txt").exists() || new File(docs, "delta.csv").exists());
		assertEquals(tr("completed"), MainUI.statusLabel.getText());
	}

	@Test
	void deletesTheFiles() throws Exception {
		File docs = docs();
		start(docs, new File(dir, "index"));
		FileDeleteThread job = new FileDeleteThread();
		// The delete job runs on its own thread, and the test waits for it to end before checking
		// that only a.txt is gone.
		job.configure(MainUI.instance, paths(new File(docs, "a.txt")));
		job.start();
		TestWindow.waitFor(() -> !job.isAlive(), 20000);
		TestWindow.waitFor(() -> true, 0);
		assertFalse(new File(docs, "a.txt").exists());
		assertTrue(new File(docs, "delta.csv").exists());
		assertEquals(tr("completed"), MainUI.statusLabel.getText());
	}

	@Test
	void exportsTheListToAText() throws Exception {
		File docs = docs();
		start(docs, new File(dir, "index"));
		// The export is found by scanning the temp folder for a temp*.txt file modified no earlier
		// than a second before the menu was chosen and containing the docs path.
		long start = System.currentTimeMillis() - 1000;
		menu("ExportList");
		File export = null;
		for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			if (f.getName().startsWith("temp") && f.getName().endsWith(".txt") && f.lastModified() >= start
					&& read(f).contains(docs.getCanonicalPath())) {
				export = f;
			}
		}
		List<String> lines = Files.readAllLines(export.toPath());
		File delta = new File(docs, "delta.csv").getCanonicalFile();
		// The export has one line per result, four in all. Each line is the time, a blank column,
		// the size and the path, separated by tabs.
		assertEquals(4, lines.size());
		assertTrue(lines.contains(SearchHelper.formatTime(delta.lastModified()) + "\t \t"
				+ SearchHelper.formatFileSize(delta) + "\t" + delta.getPath()), lines.toString());
	}

	@Test
	void sharePutsTheSelectedFilesOnTheClipboard() throws Exception {
		start(docs(), new File(dir, "index"));
		Table table = row("a.txt").getParent();
		// Two rows are selected on the table itself. The menu then puts their column-0 paths on
		// the clipboard as a file list, in the same order.
		table.setSelection(new TableItem[] { row("a.txt"), row("delta.csv") });
		menu("ShareFile");
		String[] files = (String[]) new org.eclipse.swt.dnd.Clipboard(Display.getDefault())
				.getContents(org.eclipse.swt.dnd.FileTransfer.getInstance());
		assertEquals(Arrays.asList(row("a.txt").getText(0), row("delta.csv").getText(0)), Arrays.asList(files));
	}

	@Test
	void checkedRowsRestrictTheSearchAndTheFilterDialogEditsThem() throws Exception {
		start(docs(), new File(dir, "index"));
		for (String name : new String[] { "a.txt", "delta.csv" }) {
			Event up = new Event();
			// A mouse-up at x = 1 inside a row ticks it. Ticking two rows sets the filter label to
			// "2" and limits the next search to those rows.
			up.x = 1;
			up.y = row(name).getBounds(0).y + 2;
			up.button = 1;
			row(name).getParent().notifyListeners(SWT.MouseUp, up);
		}
		assertEquals("2", MainUI.searchPanel.getFilterLabel().getText());
		TestWindow.search("fox");
		assertEquals(Arrays.asList("a.txt", "delta.csv"), sortedRows());

		// The file-filter dialog lists the ticked paths. Removing delta.csv and pressing OK leaves
		// one, and the label drops to "1".
		whenShell(tr("FileFilter"), shell -> {
			org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class, l -> true);
			list.select(list.indexOf(row("delta.csv").getText(0)));
			click(find(shell, Button.class, b -> tr("Remove").equals(b.getText())));
			click(find(shell, Button.class, b -> "OK".equals(b.getText())));
		});
		// Clicking the filter label opens the dialog, which the handler set just above answers.
		click(MainUI.searchPanel.getFilterLabel());
		assertEquals("1", MainUI.searchPanel.getFilterLabel().getText());
		// the edited list applies at once
		TestWindow.settle();
		assertEquals(Arrays.asList("a.txt"), TestWindow.rows());

		press("ClearFilter");
		assertEquals(Arrays.asList("a.txt", "delta.csv", "gamma.txt", "report.pdf"), sortedRows());
		// Clearing the filter also empties the ticked list the instance keeps.
		assertTrue(MainUI.instance.getItems().isEmpty());
	}

	/** Sets the filter dialog's controls and presses OK. */
	private static void filter(Consumer<Shell> settings) {
		// Reset runs first so choices from the previous filter call do not carry over.
		whenShell(tr("FilterDlgCaption"), shell -> {
			click(find(shell, Button.class, b -> tr("Reset").equals(b.getText())));
			settings.accept(shell);
			click(find(shell, Button.class, b -> "OK".equals(b.getText())));
		});
		press("FilterDlgCaption");
	}

	private static void check(Shell shell, String text) {
		// setSelection alone fires no event, so the click sends Selection and the dialog reacts to
		// the new state.
		Button button = find(shell, Button.class, b -> text.equals(b.getText()));
		button.setSelection(true);
		click(button);
	}

	@Test
	void filtersByTypeByDateRangeAndByFolder() throws Exception {
		File docs = docs();
		start(docs, new File(dir, "index"));
		filter(shell -> {
			check(shell, tr("FileTypeFilter"));
			check(shell, "*.pdf");
		});
		assertEquals(Arrays.asList("report.pdf"), TestWindow.rows());

		filter(shell -> {
			check(shell, tr("TimeFilter"));
			// The first DateTime gets the start date, and the second lookup skips controls already
			// set to 2021 to reach the end date. Months count from 0, so 11 is December.
			find(shell, DateTime.class, d -> true).setDate(2021, 0, 1);
			find(shell, DateTime.class, d -> d.getYear() != 2021).setDate(2021, 11, 31);
		});
		assertEquals(Arrays.asList("delta.csv"), TestWindow.rows());

		String sub = new File(docs, "sub").getPath();
		filter(shell -> {
			// Ticking the folder group and filling its hidden text field with the sub path limits
			// the rows to gamma.txt.
			check(shell, tr("FilterFolderGrp"));
			// what FolderBrowseListener writes after the folder dialog
			find(shell, Text.class, t -> !t.getVisible()).setText(sub);
		});
		assertEquals(Arrays.asList("gamma.txt"), TestWindow.rows());
	}

	@Test
	void conflictRulesNumberedNamesAndTheAnswerCodes() throws Exception {
		// No window runs here; the prompt calls go straight from the test thread. The queued
		// "Cancel" would end a dialog if one opened, and asked staying at 0 shows that none did.
		app.text.TestConfig.fresh();
		File src = new File(dir, "src");
		File dest = new File(dir, "dest");
		src.mkdirs();
		dest.mkdirs();
		File a = TestFiles.text(src, "a.txt", "new");
		File readme = TestFiles.text(src, "README", "new");
		File b1 = TestFiles.text(src, "b(1).txt", "new");
		for (String name : new String[] { "a.txt", "README", "b(1).txt" }) {
			TestFiles.text(dest, name, "old");
		}
		// the "all" forms answer without asking: 31 numbered copy, 21 skip, 11 overwrite
		answers.add("Cancel");
		asked = 0;
		answerConflicts();
		// A numbered copy takes the next free (n): a.txt gives a(1).txt then a(2).txt, README with
		// no extension gives README(1), and b(1).txt gives b(2).txt, not b(1)(1).txt.
		assertEquals(31, SearchHelper.copyFileOrPrompt(a, dest, 31));
		assertEquals(31, SearchHelper.copyFileOrPrompt(a, dest, 31));
		assertEquals(31, SearchHelper.copyFileOrPrompt(readme, dest, 31));
		assertEquals(31, SearchHelper.copyFileOrPrompt(b1, dest, 31));
		assertEquals(Arrays.asList("README", "README(1)", "a(1).txt", "a(2).txt", "a.txt", "b(1).txt", "b(2).txt"),
				sorted(dest.list()));
		assertEquals(21, SearchHelper.copyFileOrPrompt(a, dest, 21));
		assertEquals("old", read(new File(dest, "a.txt")));
		assertEquals(11, SearchHelper.copyFileOrPrompt(a, dest, 11));
		assertEquals("new", read(new File(dest, "a.txt")));
		// A skipped move leaves the source in place. A numbered move creates README(2) and removes
		// the source.
		assertEquals(21, SearchHelper.moveFileOrPrompt(readme, dest, 21));
		assertTrue(readme.exists());
		assertEquals(31, SearchHelper.moveFileOrPrompt(readme, dest, 31));
		assertEquals("new", read(new File(dest, "README(2)")));
		assertFalse(readme.exists());
		assertEquals(0, asked);
		answers.clear();

		// 1/2/3 answer one conflict: the next one asks again; the buttons give -1 (skip) and 0 (cancel), as does closing
		String[] keys = { "OverwriteFile", "SkpFile", "CreateSerialNo", "OverwriteFile+all", "SkpFile+all",
				"CreateSerialNo+all", "close", "skip", "Cancel" };
		// The first three cases pass their own code as the incoming answer and still prompt, while
		// the rest pass 999. Each case must open the dialog exactly once and return the listed
		// code.
		int[] codes = { 1, 2, 3, 11, 21, 31, 0, -1, 0 };
		for (int i = 0; i < keys.length; i++) {
			answers.add(keys[i]);
			asked = 0;
			answerConflicts();
			assertEquals(codes[i], SearchHelper.copyFileOrPrompt(b1, dest, i < 3 ? codes[i] : 999), keys[i]);
			assertEquals(1, asked, keys[i]);
		}
		// b(1).txt gained two numbered copies, b(3).txt from CreateSerialNo and b(4).txt from
		// CreateSerialNo+all, after the b(2).txt made earlier.
		assertEquals(Arrays.asList("README", "README(1)", "README(2)", "a(1).txt", "a(2).txt", "a.txt", "b(1).txt",
				"b(2).txt", "b(3).txt", "b(4).txt"), sorted(dest.list()));
	}
}
