/*
 * Drives the search window through TestWindow and MainUI to check indexing end to end: rebuilds
 * and updates started from the window menu, the toolbar or the tray menu, stops in mid-run, the
 * schedules of the background IndexUpdateMonitor and the file comparison behind an update. Most
 * tests build a small document folder in a temp dir, start the window on it, change files, trigger
 * a run, wait until MainUI reports the search idle and then check hit counts. Static state in
 * MainUI, IndexHolder's changed-file list and SearchHelper's flags outlives a test, so close()
 * tears the window down after each one.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.FolderList;
import app.text.TestConfig;
import app.text.XmlConfig;

/** Indexing from the window, automatic updates, the tray, its menu and the hot key. */
class IndexingTrayTest {
	/**
	 * JUnit gives each test a fresh temporary folder, and the documents and the index both live
	 * under it.
	 */
	@TempDir
	File dir;

	@AfterEach
	void close() {
		TestWindow.close();
	}

	/**
	 * Writes the two fixed documents into dir/docs plus extra numbered pages that all contain
	 * "common", so a search for that word counts the pages; larger counts make an index run last
	 * long enough to be stopped or watched.
	 */
	private File docs(int extra) throws Exception {
		File docs = new File(dir, "docs");
		docs.mkdirs();
		write(docs, "fox.txt", "The quick brown fox jumps over the lazy dog.");
		write(docs, "notes.txt", "Meeting notes: we discussed the apple harvest.");
		for (int i = 0; i < extra; i++) {
			write(docs, "page" + i + ".txt", "A common page of the archive, number " + i);
		}
		return docs;
	}

	private static void write(File folder, String name, String text) throws Exception {
		Files.writeString(new File(folder, name).toPath(), text);
	}


	/** Opens the window's "Options..." menu as a click on its label does. */
	private static Menu otherMenu() {
		// The label is found by its localized text, and a MouseDown opens the popup; the menu
		// returned is the one MainUI keeps in contextMenu.
		CLabel label = (CLabel) TestWindow.find(MainUI.mainShell, Control.class,
				c -> c instanceof CLabel && MainUI.localize("othermenu_option").equals(((CLabel) c).getText()));
		label.notifyListeners(SWT.MouseDown, new Event());
		return MainUI.contextMenu;
	}

	/** Opens the tray icon's menu as a right click does. */
	private static Menu trayMenu() {
		// A display-wide Show filter catches whichever Menu becomes visible after the MenuDetect,
		// because no field holds the tray menu; Show events from widgets that are not menus keep
		// the earlier value.
		Menu[] shown = new Menu[1];
		org.eclipse.swt.widgets.Listener menuShown = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		Display.getDefault().addFilter(SWT.Show, menuShown);
		TrayManager.trayItem.notifyListeners(SWT.MenuDetect, new Event());
		TestWindow.waitFor(() -> shown[0] != null, 5000);
		// The filter comes off once the menu is caught, and the menu is hidden again so later
		// selections run without an open popup.
		Display.getDefault().removeFilter(SWT.Show, menuShown);
		shown[0].setVisible(false);
		return shown[0];
	}

	private static void select(MenuItem item) {
		// notifyListeners runs the item's Selection handlers directly, so the menu need not be
		// open.
		item.notifyListeners(SWT.Selection, new Event());
	}

	private static void pressToolButton(String tipKey) {
		// Toolbar buttons are found by their localized tooltip, for example the one for the
		// "UpdateIndex" key.
		TestWindow.find(MainUI.mainShell, Control.class, c -> c instanceof Button && MainUI.localize(tipKey).equals(c.getToolTipText()))
				.notifyListeners(SWT.Selection, new Event());
	}

	private static void waitIdle() {
		TestWindow.waitFor(() -> MainUI.instance.isSearchIdle(), 30000);
	}

	private static int hits(String words) {
		TestWindow.search(words);
		// The status label holds the translated "found2" text plus the count; removing that text
		// and trimming leaves the number alone, for example 150 for the "common" pages.
		return Integer.parseInt(MainUI.statusLabel.getText().replace(MainUI.translate("found2"), "").trim());
	}

	@Test
	void rebuildFromTheWindowMenuThenSearch() throws Exception {
		File docs = docs(0);
		TestWindow.start(docs, new File(dir, "index"));
		write(docs, "mango.txt", "A ripe mango.");
		// The file was written after the window's first index, so a search finds nothing until a
		// rebuild.
		assertEquals(0, hits("mango"));
		Menu menu = otherMenu();
		// Before a rebuild only "recreate" is enabled; during one, the stop test shows the two
		// swapped.
		assertTrue(MainUI.recreateIndexMenuItem.getEnabled());
		assertFalse(MainUI.stopMenuItem.getEnabled());
		select(MainUI.recreateIndexMenuItem);
		// The rebuild runs in the background, so the window reports busy straight after the
		// selection.
		assertFalse(MainUI.instance.isSearchIdle());
		menu.setVisible(false);
		waitIdle();
		// A finished rebuild stores progress "100" in the config.
		assertEquals("100", XmlConfig.getInstance("config.xml").getProgress());
		assertEquals(1, hits("mango"));
		assertEquals(Arrays.asList("mango.txt"), TestWindow.rows());
		// a second rebuild replaces the line index too: the matching line comes back once
		otherMenu();
		select(MainUI.recreateIndexMenuItem);
		MainUI.contextMenu.setVisible(false);
		waitIdle();
		assertEquals(1, hits("mango"));
		PreviewTest.select("mango.txt", ViewType.TextRangeView);
		PreviewTest.press(MainUI.showLineNoButton, ViewType.LineView);
		// The expected text holds exactly one numbered line, so a line index entry kept from the
		// first rebuild would fail here.
		assertEquals("   1:  A ripe mango.\n", MainUI.previewPanel.getText());
	}

	@Test
	void updateFindsAddedChangedAndDeletedFiles() throws Exception {
		File docs = docs(0);
		TestWindow.start(docs, new File(dir, "index"));
		// The update sees three kinds of change: one added, one rewritten and one deleted file.
		write(docs, "mango.txt", "A ripe mango.");
		write(docs, "fox.txt", "The quick brown fox naps.");
		new File(docs, "notes.txt").delete();
		pressToolButton("UpdateIndex");
		waitIdle();
		// A finished update leaves the translated "IconFinished" text in the status label.
		assertEquals(MainUI.translate("IconFinished"), MainUI.statusLabel.getText());
		assertEquals(1, hits("mango"));
		assertEquals(1, hits("naps"));
		// The fox's old words are gone, so the rewritten file replaced its old entry instead of
		// adding a second one.
		assertEquals(0, hits("lazy"));
		// the deleted file sorts after the added one: it leaves the index as well
		assertEquals(0, hits("harvest"));
	}

	@Test
	void stopFromTheWindowMenuLeavesTheIndexIncomplete() throws Exception {
		// 150 pages keep the rebuild running long enough for the stop to arrive before it ends.
		File docs = docs(150);
		TestWindow.start(docs, new File(dir, "index"));
		// Before the rebuild, the first index holds all 150 pages.
		assertEquals(150, hits("common"));
		otherMenu();
		select(MainUI.recreateIndexMenuItem);
		otherMenu().setVisible(false);
		assertTrue(MainUI.stopMenuItem.getEnabled());
		assertFalse(MainUI.recreateIndexMenuItem.getEnabled());
		// nor does the toolbar start an update alongside the rebuild
		pressToolButton("UpdateIndex");
		// Pressing UpdateIndex during the rebuild must not start the non-realtime file thread.
		assertFalse(SearchHelper.isThreadRunning(SearchHelper.threadNonRealtimeFile));
		select(MainUI.stopMenuItem);
		waitIdle();
		// A stopped run ends with the translated "WillPause" status and progress "0" instead of
		// "100", and the index keeps only the pages reached before the stop.
		assertEquals(MainUI.translate("WillPause"), MainUI.statusLabel.getText());
		assertEquals("0", XmlConfig.getInstance("config.xml").getProgress());
		assertTrue(hits("common") < 150);
	}

	@Test
	void aWatchedChangeReachesTheIndex() throws Exception {
		// All 40 pages are rewritten below, and the last count checks that every one of them
		// reached the index.
		File docs = docs(40);
		// idle for 0 minutes: the monitor puts the watched changes in the index at its next pass
		TestWindow.start(docs, new File(dir, "index"), config -> {
			config.setTrayProgram("1");
			config.setResidentMode(ScheduleMode.SPECIFIED_INTERVAL.ordinal());
			config.setIndexCreateInterval(0);
		});
		// The new file and the rewrites reach IndexHolder's changed-file list through the file
		// watcher, not through a window command.
		write(docs, "otter.txt", "An otter floats on its back.");
		for (int i = 0; i < 40; i++) {
			write(docs, "page" + i + ".txt", "A rewritten page " + i);
		}
		// The list first fills with the watched changes, then the monitor's run shows as a busy
		// window, and then the list empties once the run has taken them.
		TestWindow.waitFor(() -> !IndexHolder.getIndex().getChangedFiles().isEmpty(), 10000);
		// the monitor's pass is an index run: the window starts no other meanwhile
		TestWindow.waitFor(() -> !MainUI.instance.isSearchIdle(), 20000);
		TestWindow.waitFor(() -> IndexHolder.getIndex().getChangedFiles().isEmpty(), 20000);
		assertEquals(1, hits("otter"));
		assertEquals(40, hits("rewritten"));
	}

	@Test
	void theDailyUpdateAfterAWatchPassKeepsTheChangedFile() throws Exception {
		File docs = docs(30);
		TestWindow.start(docs, new File(dir, "index"), config -> {
			config.setTrayProgram("1");
			config.setResidentMode(ScheduleMode.SPECIFIED_TIME.ordinal());
			// The daily time lies an hour ahead, so nothing runs until the test moves it; the
			// index-info alert is off, so no dialog blocks the run.
			config.setIndexCreateTime(System.currentTimeMillis() + 3600000L);
			config.setNotShowAlertIndexInfoMsg(true);
		});
		// the monitor's first check (after its 5 s sleep) is over
		long firstCheck = System.currentTimeMillis() + 6000;
		TestWindow.waitFor(() -> System.currentTimeMillis() > firstCheck, 10000);
		write(docs, "fox.txt", "The quick brown fox befriends a heron.");
		TestWindow.waitFor(() -> !IndexHolder.getIndex().getChangedFiles().isEmpty(), 10000);
		// The status is cleared so that the wait below only matches an "IconFinished" written by
		// this run.
		MainUI.statusLabel.setText("");
		// the time comes: the watch pass, then the update of the whole index
		XmlConfig.getInstance("config.xml").setIndexCreateTime(System.currentTimeMillis());
		TestWindow.waitFor(() -> MainUI.translate("IconFinished").equals(MainUI.statusLabel.getText()), 30000);
		// The new fox text is found and the old one is not, so the whole-index update after the
		// watch pass kept the changed version.
		assertEquals(1, hits("heron"));
		assertEquals(0, hits("lazy"));
	}

	@Test
	void theTrayMenuRestoresRebuildsStopsAndExits() throws Exception {
		TestWindow.start(docs(150), new File(dir, "index"), config -> config.setTrayProgram("1"));
		// The test is skipped where TrayManager created no tray item.
		assumeTrue(TrayManager.trayItem != null, "no system tray");
		Menu menu = trayMenu();
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			texts.add(item.getText());
		}
		// The expected items in order are search, status, filter status, rebuild at 4, stop at 5,
		// validate, help and exit at 10; the three "" entries sit between the groups.
		assertEquals(Arrays.asList(MainUI.translate("TrayMenuSearch"), MainUI.translate("TrayMenuStatus"),
				MainUI.translate("TrayMenuIFilterStatus"), "", MainUI.translate("TrayRecreateIndex"),
				MainUI.translate("TrayMenuStop"), "", MainUI.translate("Validate"), MainUI.translate("othermenu_Help"),
				"", MainUI.translate("TrayMenuExit")), texts);
		assertTrue(menu.getItem(4).getEnabled());
		assertFalse(menu.getItem(5).getEnabled());

		// The window is hidden first so that the effect of the first item, showing it again, can
		// be seen.
		MainUI.mainShell.setVisible(false);
		select(menu.getItem(0));
		assertTrue(MainUI.mainShell.isVisible());
		select(menu.getItem(4));
		assertFalse(MainUI.instance.isSearchIdle());
		// during the rebuild the tray menu, as the window's, offers no second one
		menu = trayMenu();
		assertFalse(menu.getItem(4).getEnabled());
		assertTrue(menu.getItem(5).getEnabled());
		select(menu.getItem(5));
		// Stop only sets the request flag and the run ends later, hence the wait before the status
		// check.
		assertTrue(MainUI.instance.isStopRequested());
		waitIdle();
		assertEquals(MainUI.translate("WillPause"), MainUI.statusLabel.getText());
		// After item 10, the exit, the window is disposed and the static tray item is null, so
		// later tests start without a tray.
		select(menu.getItem(10));
		assertTrue(MainUI.mainShell.isDisposed());
		assertEquals(null, TrayManager.trayItem);
	}

	@Test
	void closingHidesToTheTrayAndTheHotKeyBringsTheWindowBack() throws Exception {
		TestWindow.start(docs(0), new File(dir, "index"), config -> config.setTrayProgram("1"));
		Event close = new Event();
		// The close event carries a time 1000 ms after MainUI.lastEventTime; with tray mode on,
		// closing hides the shell instead of disposing it.
		close.time = MainUI.lastEventTime + 1000;
		MainUI.mainShell.notifyListeners(SWT.Close, close);
		assertFalse(MainUI.mainShell.isDisposed());
		assertFalse(MainUI.mainShell.isVisible());
		// The keyboard hook is called directly, which simulates key presses without the operating
		// system.
		com.yovn.labs.SystemKBListener hook = com.yovn.labs.KeyBoardMonitor.getInstance().getSystemKBListener();
		// The hot key is the entry of SearchHelper.keyCodes that hotkeyIndex picks.
		int key = SearchHelper.keyCodes[SearchHelper.hotkeyIndex];
		// Ctrl twice, or Ctrl and the key too slowly: the window stays hidden
		hook.keyDown(17);
		hook.keyDown(17);
		TestWindow.waitFor(() -> true, 0);
		assertFalse(MainUI.mainShell.isVisible());
		// Moving lastCheckTime back a second makes the next key come too long after the previous
		// one.
		SearchHelper.lastCheckTime -= 1000;
		hook.keyDown(key);
		TestWindow.waitFor(() -> true, 0);
		assertFalse(MainUI.mainShell.isVisible());
		// the key and Ctrl at once (either order)
		hook.keyDown(17);
		// This time the key and Ctrl come close enough together, and the window shows within the 5
		// s allowed.
		TestWindow.waitFor(() -> MainUI.mainShell.isVisible(), 5000);
	}

	/** A stand-in for the window: records onMonitorPassDone and setStopRequested, never asks to stop, has no index groups. */
	private static MainWindowCallbacks recorder(List<String> calls) {
		// A JDK dynamic proxy implements every method of MainWindowCallbacks: boolean methods
		// return false, getFolderList returns an empty FolderList and all others return null. For
		// onMonitorPassDone it records the first and third arguments, for example "MANUAL true".
		return (MainWindowCallbacks) Proxy.newProxyInstance(IndexingTrayTest.class.getClassLoader(),
				new Class[] { MainWindowCallbacks.class }, (proxy, method, args) -> {
					if (method.getName().equals("onMonitorPassDone")) {
						calls.add(args[0] + " " + args[2]);
					} else if (method.getName().equals("setStopRequested")) {
						calls.add("setStopRequested");
					}
					return method.getReturnType() == boolean.class ? false
							: method.getName().equals("getFolderList") ? new FolderList() : null;
				});
	}

	/** Runs a monitor in the mode of the config: a change made after its first pass waits for the schedule. */
	private boolean updatedWithin(Runnable schedule, List<String> opened) throws Exception {
		// The monitor thread appends to this list while the test thread polls it, hence a
		// copy-on-write list.
		List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// Each call builds a new monitor on the recorder and runs its loop on its own thread until
		// stop().
		IndexUpdateMonitor monitor = new IndexUpdateMonitor(recorder(calls), 20L);
		Thread loop = new Thread(monitor::start);
		loop.start();
		// The first recorded call marks the end of the monitor's first pass; only after it is the
		// change added, so it has to wait for the schedule.
		while (calls.isEmpty()) {
			Thread.sleep(20);
		}
		IndexHolder.getIndex().addChangedFile(new File(dir, "changed.txt").getPath());
		// After 300 ms the change must still be pending, because the schedule is not yet met.
		Thread.sleep(300);
		boolean early = IndexHolder.getIndex().getChangedFiles().isEmpty();
		// The schedule is met here, and the monitor then gets up to 3 s to take the change.
		schedule.run();
		long end = System.currentTimeMillis() + 3000;
		while (!IndexHolder.getIndex().getChangedFiles().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// stop() and then join() end the loop before the recorded calls are read.
		monitor.stop();
		loop.join();
		// Stop requests and passes whose third argument was false are dropped, leaving only passes
		// reported with true.
		calls.removeIf(call -> call.equals("setStopRequested") || call.endsWith("false"));
		opened.addAll(calls);
		// True only if the change waited past the first pass and was gone by the end.
		return !early && IndexHolder.getIndex().getChangedFiles().isEmpty();
	}

	@Test
	void theMonitorUpdatesAfterTheIdleIntervalAtTheTimeOrWhenAsked() throws Exception {
		// the monitor of a window closed before has ended its loop
		TestWindow.waitFor(() -> !SearchHelper.isThreadRunning(SearchHelper.threadFolderMonitor), 10000);
		// One fresh config serves all three parts below, and each part sets its own schedule mode.
		XmlConfig config = TestConfig.fresh();
		List<String> opened = new ArrayList<String>();
		// interval (minutes): not before the user has been idle that long, here fewer minutes than
		// the milliseconds the user has been idle so far
		config.setResidentMode(ScheduleMode.SPECIFIED_INTERVAL.ordinal());
		// Math.max keeps the interval at 1 or more even when the machine has been idle under 2 ms,
		// since an interval of 0 means no waiting.
		config.setIndexCreateInterval(Math.max(1, API.Win32API.getIdleTimeMillisWin32() / 2));
		// Setting the interval to 0 meets it at once.
		assertTrue(updatedWithin(() -> config.setIndexCreateInterval(0), opened));
		assertEquals(Arrays.asList("SPECIFIED_INTERVAL true"), opened);
		// time: not before it; then the next update is a day later
		opened.clear();
		// One hour ahead; the schedule step moves it to one hour ago, which makes it due.
		long time = System.currentTimeMillis() + 3600000L;
		config.setResidentMode(ScheduleMode.SPECIFIED_TIME.ordinal());
		config.setIndexCreateTime(time);
		assertTrue(updatedWithin(() -> config.setIndexCreateTime(time - 7200000L), opened));
		// After the run, the next time is a day after the one that fired: time minus 2 h plus 24
		// h.
		assertEquals(time - 7200000L + 86400000L, config.getIndexCreateTime());
		assertEquals(Arrays.asList("SPECIFIED_TIME true"), opened);
		// manual: when "update" is pressed
		opened.clear();
		config.setResidentMode(ScheduleMode.MANUAL.ordinal());
		// In manual mode, raising SearchHelper.updateDue is what lets the monitor run.
		assertTrue(updatedWithin(() -> SearchHelper.updateDue = true, opened));
		assertEquals(Arrays.asList("MANUAL true"), opened);
	}

	@Test
	void theComparisonFindsChangedAddedAndDeletedFiles() throws Exception {
		File docs = new File(dir, "cmp");
		docs.mkdirs();
		// Four files, each holding its own name as content.
		for (String name : new String[] { "a.txt", "b.txt", "c.txt", "e.txt" }) {
			write(docs, name, name);
		}
		List<String> previous = new ArrayList<String>();
		// The previous state has one entry per path, shaped as canonical path;lastModified;length,
		// for the folder and its four files, and it is sorted.
		for (File f : new File[] { docs, new File(docs, "a.txt"), new File(docs, "b.txt"), new File(docs, "c.txt"),
				new File(docs, "e.txt") }) {
			previous.add(f.getCanonicalPath() + ";" + f.lastModified() + ";" + f.length());
		}
		java.util.Collections.sort(previous);
		// One file changes, one new file is added and two are deleted, so every kind of event
		// shows up.
		write(docs, "b.txt", "b.txt changed");
		new File(docs, "c.txt").delete();
		write(docs, "d.txt", "new");
		new File(docs, "e.txt").delete();
		List<String> events = new ArrayList<String>();
		FileEventListener recorder = new FileEventListener() {
			public void onFileAdded(File file, int total, int n) {
				events.add("added " + file.getName());
			}

			public void onFileModified(File file, int total, int n) {
				events.add("modified " + file.getName());
			}

			public void onFileRemoved(File file, int total, int n) {
				events.add("removed " + file.getName());
			}

			public void onComparisonFinished(int stopFlag) {
				events.add("finished " + stopFlag);
			}
		};
		// The comparator gets the recorder callbacks, a copy of the previous list and null as its
		// third argument; listener events are collected apart from these.
		FileComparator comparator = new FileComparator(recorder(new ArrayList<String>()), new ArrayList<String>(previous), null);
		comparator.addListener(recorder);
		assertEquals(0, comparator.compareFiles(docs.getCanonicalPath(), ""));
		// Adding and deleting files changes the folder's own timestamp, so its modified event is
		// removed to keep the check independent of it.
		events.remove("modified cmp");
		// Events follow the sorted path order b, c, d, e, and then come to an end with stop flag
		// 0.
		assertEquals(Arrays.asList("modified b.txt", "removed c.txt", "added d.txt", "removed e.txt", "finished 0"),
				events);

		// the group's folder replaced by one that sorts before it: each new file added once, the old ones removed
		File other = new File(dir, "alt");
		other.mkdirs();
		write(other, "n.txt", "new");
		events.clear();
		// The previous list holds only the old folder and one of its files, with time and size
		// both 1.
		comparator = new FileComparator(recorder(new ArrayList<String>()), new ArrayList<String>(Arrays.asList(
				new File(docs, "a.txt").getCanonicalPath() + ";1;1", docs.getCanonicalPath() + ";1;1")), null);
		comparator.addListener(recorder);
		assertEquals(0, comparator.compareFiles(other.getCanonicalPath(), ""));
		// alt sorts before cmp, so the whole new folder is reported as added before any old entry
		// is removed.
		assertEquals(Arrays.asList("added n.txt", "added alt", "removed a.txt", "removed cmp", "finished 0"), events);
	}
}
