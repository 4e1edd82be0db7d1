/*
 * End-to-end checks of the main window. Each test starts MainUI on a temporary folder of three
 * text files with an index folder beside it, drives searches through TestWindow and checks the
 * listed file names, the settings a first run writes, and the window state kept between runs. The
 * close method after each test shuts the window so the next start finds no open shell.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.TestConfig;
import app.text.XmlConfig;

class MainUITest {
	@TempDir
	File dir;

	@AfterEach
	void close() {
		TestWindow.close();
	}

	/**
	 * Writes the documents the queries below rely on: "fox" is in fox.txt and apple.txt, and
	 * "apple" is in notes.txt and apple.txt, so each search has a known set of hits.
	 */
	private File docs() throws Exception {
		File docs = new File(dir, "docs");
		docs.mkdirs();
		Files.writeString(new File(docs, "fox.txt").toPath(), "The quick brown fox jumps over the lazy dog.");
		Files.writeString(new File(docs, "notes.txt").toPath(), "Meeting notes\nWe discussed the apple harvest.\n");
		Files.writeString(new File(docs, "apple.txt").toPath(), "An apple a day. The fox likes apples too.");
		return docs;
	}

	@Test
	void startBuildsTheFirstIndexAndASearchListsTheHits() throws Exception {
		TestWindow.start(docs(), new File(dir, "index"));
		assertTrue(MainUI.mainShell.isVisible());
		TestWindow.search("fox");
		// Row order is not asserted, so the names are sorted first. "fox AND apple" then narrows
		// the two hits to the one file holding both words.
		assertEquals(Arrays.asList("apple.txt", "fox.txt"), sorted(TestWindow.rows()));
		TestWindow.search("fox AND apple");
		assertEquals(Arrays.asList("apple.txt"), TestWindow.rows());
	}

	/**
	 * Sorts the given list in place and returns it, so the list passed in must allow its elements
	 * to be set.
	 */
	private static java.util.List<String> sorted(java.util.List<String> rows) {
		java.util.Collections.sort(rows);
		return rows;
	}

	@Test
	void aFreshInstallAsksTheLanguageAndTheSettingsThenBuildsTheFirstIndex() throws Exception {
		// A fresh config holding only the docs folder is saved and reloaded, and the cipher is set
		// up, before MainUI starts its first-run dialogs.
		XmlConfig config = TestConfig.fresh();
		app.text.FolderList folders = new app.text.FolderList();
		folders.addFolder("docs", docs().getAbsolutePath(), "", true, true, 1);
		config.setSearchFolders(folders);
		config.saveConfig("config.xml");
		TestConfig.reload();
		SearchHelper.initCipher();
		String index = new File(dir, "index").getAbsolutePath();
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		// ui.start does not return while its dialogs are open, so the answers are queued as timers
		// beforehand. Each timer acts on the active shell 300 ms on and queues the next: the
		// language, then the index path in the settings' visible text field, then the trial
		// prompt.
		display.timerExec(300, () -> {
			org.eclipse.swt.widgets.Shell language = display.getActiveShell();
			org.eclipse.swt.widgets.Combo combo = TestWindow.find(language, org.eclipse.swt.widgets.Combo.class, c -> true);
			combo.select(combo.indexOf("Japanese"));
			TestWindow.button(language, "OK").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			display.timerExec(300, () -> {
				org.eclipse.swt.widgets.Shell settings = display.getActiveShell();
				TestWindow.find(settings, org.eclipse.swt.widgets.Text.class, t -> t.isVisible()).setText(index);
				TestWindow.button(settings, "OK").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				display.timerExec(300, TestWindow::pressTrial);
			});
		});
		MainUI.folderSet = new app.text.FolderList();
		MainUI ui = new MainUI(display);
		assertTrue(ui.start());
		// The first index is built in the background. The wait lasts up to 30 s, until the search
		// is idle and the stored progress reads "100", before the settings are read back.
		TestWindow.waitFor(() -> ui.isSearchIdle() && "100".equals(XmlConfig.getInstance("config.xml").getProgress()), 30000);
		config = TestConfig.reload();
		// Choosing Japanese in the combo is stored as the language code "1".
		assertEquals("1", config.getLang());
		assertEquals(index, config.getIndexDir());
		TestWindow.search("apple");
		// notes.txt is listed along with apple.txt, so the index covers the folder named in the
		// config.
		assertEquals(Arrays.asList("apple.txt", "notes.txt"), sorted(TestWindow.rows()));
	}


	@Test
	void windowStateIsSavedAtExitAndRestoredAtStart() throws Exception {
		File docs = docs();
		TestWindow.start(docs, new File(dir, "index"));
		// In SWT, setSelection fires no Selection event, so the spinner's listener is notified by
		// hand to take the new row height.
		MainUI.mainShell.setBounds(40, 50, 900, 700);
		MainUI.rowHeightSpinner.setSelection(44);
		MainUI.rowHeightSpinner.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		TestWindow.close();
		XmlConfig config = TestConfig.reload();
		// Bounds are saved as width:height:x:y, so 900x700 at 40,50 gives "900:700:40:50".
		assertEquals("900:700:40:50", config.getDisplaySize());
		assertEquals(44, config.getTableHeightWithDefault());

		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		MainUI ui = new MainUI(display);
		// The trial prompt of the second start is answered by a timer queued before ui.start, for
		// the same reason as in the fresh-install test.
		display.timerExec(300, TestWindow::pressTrial);
		assertTrue(ui.start());
		assertEquals(new org.eclipse.swt.graphics.Rectangle(40, 50, 900, 700), MainUI.mainShell.getBounds());
		assertEquals(44, MainUI.rowHeightSpinner.getSelection());
	}
}
