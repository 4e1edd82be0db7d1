/*
 * Drives the search settings dialog and the index-folder tab host on a real SWT display, and
 * checks what they write into the config and the FolderList. A modal dialog blocks inside its open
 * call, so each test queues its clicks beforehand with asyncExec, and they run in the dialog's own
 * event loop. A nested asyncExec reaches a dialog that is opened from inside another. setUp builds
 * docs with the sub-folders a, b and b/inner under a temporary folder on a fresh config. tearDown
 * disposes the parent shell, and the display only when setUp created it.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.lang.Translator;
import app.text.FolderList;
import app.text.TestConfig;
import app.text.XmlConfig;

import static ui.TestWindow.button;
import static ui.TestWindow.find;

class SearchSettingsDialogTest {
	@TempDir
	Path tmp;

	Display display;
	boolean ownDisplay;
	Shell parent;
	File docs, a, b, inner;

	@BeforeEach
	void setUp() throws Exception {
		TestConfig.fresh();
		display = Display.getCurrent();
		// An existing display on this thread is reused; ownDisplay records whether one was made
		// here, so tearDown disposes only that one.
		ownDisplay = display == null;
		if (ownDisplay) {
			display = new Display();
		}
		parent = new Shell(display);
		docs = tmp.resolve("docs").toFile();
		a = new File(docs, "a");
		b = new File(docs, "b");
		inner = new File(b, "inner");
		a.mkdirs();
		// mkdirs on a and inner also creates docs and b on the way.
		inner.mkdirs();
	}

	@AfterEach
	void tearDown() {
		parent.dispose();
		if (ownDisplay) {
			display.dispose();
		}
	}

	@Test
	void settingsChosenInTheDialogAreSavedToConfig() throws Exception {
		String indexDir = tmp.resolve("index").toString();
		// The index folder is set beforehand, and showDialog returns it once OK is confirmed, as
		// asserted below.
		XmlConfig.getInstance("config.xml").setIndexDir(indexDir);
		FolderList folders = new FolderList();
		XmlConfig.getInstance("config.xml").loadSearchFolders(folders);
		SearchSettingsDialog dialog = new SearchSettingsDialog(parent, folders);

		// showDialog blocks until the dialog closes, so this task is queued to run inside its
		// event loop while the dialog shell is visible.
		display.asyncExec(() -> {
			Shell dlg = childShell(parent);
			// the index folders editor: a folder typed and confirmed, a sub-folder unchecked in the tree
			display.asyncExec(() -> {
				Shell host = childShell(dlg);
				// The panel of the first tab is kept as that tab item's data.
				FolderIndexPanel panel = (FolderIndexPanel) find(host, CTabFolder.class, c -> true).getItem(0).getData();
				// A newly added folder starts with its tree enabled and reindexing checked.
				assertTrue(panel.treeViewer.getTree().isEnabled() && panel.isReindexChecked());
				panel.nameText.setText("Docs");
				panel.sourcePathText.setText(docs.getPath());
				Event enter = new Event();
				enter.keyCode = SWT.CR;
				// Enter is sent as a KeyUp with keyCode CR to confirm the typed path.
				panel.sourcePathText.notifyListeners(SWT.KeyUp, enter);
				// b has to be shown in the tree before its item can be found and clicked.
				panel.treeViewer.reveal(b);
				clickCheck(panel, b, false);
				button(host, "OK").notifyListeners(SWT.Selection, new Event());
			});
			// This click opens the folder editor; the nested task queued just above then runs
			// inside the editor's loop, which is why it is queued before the click.
			button(dlg, Translator.getInstance().translate("SearchFolder")).notifyListeners(SWT.Selection, new Event());

			// the dark theme chosen; text typed into the box does not replace it
			Combo theme = find(dlg, Combo.class, c -> c.indexOf(Translator.getInstance().translate("black")) >= 0);
			// Index 1 is the theme read back as color theme 1 after the reload.
			theme.select(1);
			theme.setText("typed");
			// The radio buttons are set directly, without a Selection event, yet the manual mode
			// is still saved, as the MANUAL ordinal check shows.
			button(dlg, Translator.getInstance().translate("IndexInterval")).setSelection(false);
			button(dlg, Translator.getInstance().translate("IndexManual")).setSelection(true);
			button(dlg, "OK").notifyListeners(SWT.Selection, new Event());
		});
		assertEquals(indexDir, dialog.showDialog(true));
		// The dialog changes the config in memory; save writes it out so that the reload reads it
		// from disk.
		XmlConfig.getInstance("config.xml").save();

		XmlConfig config = TestConfig.reload();
		FolderList saved = new FolderList();
		config.loadSearchFolders(saved);
		assertEquals(1, saved.size());
		assertEquals("Docs", saved.getCurrentName());
		assertEquals(docs.getPath(), saved.getInclude(0));
		// The sub-folder b, unchecked in the tree, is saved as the folder's exclude path.
		assertEquals(b.getPath(), saved.getExclude(0));
		assertTrue(saved.isEnabled(0));
		assertEquals(1, saved.getReindexFlag(0));
		assertEquals(indexDir, config.getIndexDir());
		assertEquals(1, config.getColorTheme());
		assertEquals(ScheduleMode.MANUAL.ordinal(), config.getResidentMode());
	}

	@Test
	void okWithoutAnIndexFolderSavesNothingAndTheDialogClosedAfterItIsNotConfirmed() {
		FolderList folders = new FolderList();
		XmlConfig.getInstance("config.xml").loadSearchFolders(folders);
		SearchSettingsDialog dialog = new SearchSettingsDialog(parent, folders);
		display.asyncExec(() -> {
			Shell dlg = childShell(parent);
			// The array lets the lambda flip the flag that stops the queued Esc presses.
			boolean[] pressed = { false };
			// the message boxes that ask for the folders are closed with Esc, then the dialog by its title bar
			TestWindow.escapeWhile(() -> !pressed[0]);
			button(dlg, "OK").notifyListeners(SWT.Selection, new Event());
			pressed[0] = true;
			// Closing the dialog by its title bar after the refused OK leaves it cancelled.
			dlg.close();
		});
		dialog.showDialog(true);
		assertTrue(dialog.isCancelled());
		// The index folder keeps the fresh config's value, so nothing was written.
		assertEquals("none", XmlConfig.getInstance("config.xml").getIndexDir());
	}

	@Test
	void folderTreeChecksIncludeAndExclude() {
		FolderList folders = new FolderList();
		folders.addFolder("Docs", "", "", true, true, 0);
		// Docs starts with no include path, while Other already includes the temporary folder,
		// which must survive unchanged.
		folders.addFolder("Other", tmp.toString(), "", true, false, 0);

		display.asyncExec(() -> {
			// The shell found here is the one that IndexTabHost.open, called after this task is
			// queued, shows.
			Shell host = childShell(parent);
			FolderIndexPanel panel = (FolderIndexPanel) find(host, CTabFolder.class, c -> true).getItem(0).getData();
			panel.treeViewer.reveal(docs);

			// check a folder: it is indexed, its sub-folders show checked
			clickCheck(panel, docs, true);
			// Checking a folder makes it the panel's source path.
			assertEquals(docs.getPath(), panel.getSourcePath());
			expand(panel, docs);
			assertTrue(item(panel, a).getChecked() && item(panel, b).getChecked());

			// uncheck a sub-folder of a checked one: it is excluded, with what is shown below it
			expand(panel, b);
			clickCheck(panel, b, false);
			assertEquals(docs.getPath(), panel.getSourcePath());
			assertEquals(b.getPath(), panel.getExcludedPaths());
			assertFalse(item(panel, inner).getChecked());

			// check it again: no longer excluded
			clickCheck(panel, b, true);
			assertEquals("", panel.getExcludedPaths());
			assertTrue(item(panel, inner).getChecked());

			// a checked parent takes the place of a checked folder below it
			clickCheck(panel, docs, false);
			clickCheck(panel, b, true);
			assertEquals(b.getPath(), panel.getSourcePath());
			clickCheck(panel, docs, true);
			assertEquals(docs.getPath(), panel.getSourcePath());
			// b is unchecked again before OK, so it is saved as the exclusion of docs.
			clickCheck(panel, b, false);

			button(host, "OK").notifyListeners(SWT.Selection, new Event());
		});
		// open answers true here because OK saved changes to the folders.
		assertTrue(new IndexTabHost(parent, SWT.NONE, folders).open());
		assertEquals(2, folders.size());
		assertEquals(docs.getPath(), folders.getInclude(0));
		assertEquals(b.getPath(), folders.getExclude(0));
		assertEquals(tmp.toString(), folders.getInclude(1));
		assertEquals("Docs", folders.getCurrentName());

		// the tabs come back as saved; OK without a change answers FALSE
		display.asyncExec(() -> {
			Shell host = childShell(parent);
			FolderIndexPanel panel = (FolderIndexPanel) find(host, CTabFolder.class, c -> true).getItem(0).getData();
			assertEquals(b.getPath(), panel.getExcludedPaths());
			// expanding the indexed folder shows its sub-folders checked, the excluded one not
			expand(panel, docs);
			assertTrue(item(panel, a).getChecked());
			assertFalse(item(panel, b).getChecked());
			button(host, "OK").notifyListeners(SWT.Selection, new Event());
		});
		// With the folders already as saved, the same OK answers false.
		assertFalse(new IndexTabHost(parent, SWT.NONE, folders).open());
	}

	/** A click on the folder's check box, as the tree reports it. */
	static void clickCheck(FolderIndexPanel panel, File folder, boolean checked) {
		// setChecked on its own sends no event, so the state is set first and the Selection event
		// with detail CHECK then runs the panel's check handling as a real click would.
		TreeItem treeItem = item(panel, folder);
		treeItem.setChecked(checked);
		Event event = new Event();
		event.item = treeItem;
		event.detail = SWT.CHECK;
		panel.treeViewer.getTree().notifyListeners(SWT.Selection, event);
	}

	/**
	 * Mirrors a user's expand: the tree's listeners get the Expand event first, then the item is
	 * opened, since setExpanded alone sends no event.
	 */
	static void expand(FolderIndexPanel panel, File folder) {
		Tree tree = panel.treeViewer.getTree();
		Event event = new Event();
		event.item = item(panel, folder);
		tree.notifyListeners(SWT.Expand, event);
		item(panel, folder).setExpanded(true);
	}

	static TreeItem item(FolderIndexPanel panel, File folder) {
		// The viewer's lookup result is cast to TreeItem.
		return (TreeItem) panel.treeViewer.testFindItem(folder);
	}

	/**
	 * Answers the first child shell of the owner that is visible and not disposed, which is the
	 * dialog open at that moment, and fails the test when there is none.
	 */
	static Shell childShell(Shell owner) {
		for (Shell shell : owner.getShells()) {
			if (!shell.isDisposed() && shell.isVisible()) {
				return shell;
			}
		}
		throw new AssertionError("no dialog open");
	}

}
