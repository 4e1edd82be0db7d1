package ui;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import app.lang.Translator;
import app.text.FolderList;
import app.text.TestConfig;
import app.text.XmlConfig;

/**
 * Starts the search program's window as MainUI.main does (after the
 * single-instance check), on a config whose index group holds the given
 * folder, and drives it from the tests.
 */
public class TestWindow {
	/** Starts the window; the licence dialog's trial button is pressed; waits for the first index. */
	public static MainUI start(File docs, File index) throws Exception {
		return start(docs, index, config -> {
		});
	}

	/** As start(docs, index), with the given settings made to the config first (e.g. tray and schedule). */
	public static MainUI start(File docs, File index, java.util.function.Consumer<XmlConfig> settings)
			throws Exception {
		XmlConfig config = TestConfig.fresh();
		config.setIndexDir(index.getAbsolutePath());
		FolderList folders = new FolderList();
		folders.addFolder("docs", docs.getAbsolutePath(), "", true, true, 1);
		config.setSearchFolders(folders);
		config.setTrayProgram("0");
		config.setMaximized(false);
		// Applied before the save, so the caller's changes are in the file the program then loads.
		settings.accept(config);
		config.saveConfig("config.xml");
		TestConfig.reload();
		SearchHelper.initCipher();
		Display display = Display.getDefault();
		// These fields are static and outlive a previous window in the same JVM, so they are reset
		// before each start.
		MainUI.folderSet = new FolderList();
		MainUI.searchKey = "";
		MainUI ui = new MainUI(display);
		// Queued before start() so it runs from the event loop while the licence dialog is open.
		display.timerExec(300, TestWindow::pressTrial);
		if (!ui.start()) {
			throw new IllegalStateException("the program did not start");
		}
		// Progress "100" marks the first index as done; after 30 s this throws AssertionError.
		waitFor(() -> ui.isSearchIdle() && "100".equals(XmlConfig.getInstance("config.xml").getProgress()), 30000);
		return ui;
	}

	static void pressTrial() {
		for (Shell shell : Display.getDefault().getShells()) {
			for (Control child : shell.getChildren()) {
				// Matched by prefix of the translated text, so the lookup follows the current
				// language and allows extra text after it.
				if (child instanceof Button && ((Button) child).getText()
						.startsWith(Translator.getInstance().translate("Trial1"))) {
					((Button) child).notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					return;
				}
			}
		}
		// No such button yet: try again in 300 ms, with no limit.
		Display.getDefault().timerExec(300, TestWindow::pressTrial);
	}

	/** Presses Esc, as the user does, on each message box that opens while the condition holds. */
	public static void escapeWhile(BooleanSupplier condition) {
		Display display = Display.getDefault();
		display.timerExec(300, () -> {
			if (condition.getAsBoolean()) {
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.keyCode = key.character = SWT.ESC;
				// Posted to the system queue, so the Esc goes to whichever window has focus, as a
				// real key press does.
				display.post(key);
				key.type = SWT.KeyUp;
				display.post(key);
				// Re-arms every 300 ms and stops the first time the condition is false.
				escapeWhile(condition);
			}
		});
	}

	/** Runs the event loop until the condition holds. */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// Checked only between events, so a long event handler can run past the timeout.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// No event was pending; sleeping 20 ms keeps the loop from spinning.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the wait goes on.
					Thread.currentThread().interrupt();
				}
			}
		}
		while (display.readAndDispatch()) {
			// the events the condition left
		}
	}

	/** Types the words into the search box and presses Enter; waits for the results. */
	public static void search(String words) {
		MainUI.searchBox.setText(words);
		MainUI.searchBox.onEnterPressed();
		settle();
	}

	/** Waits until the search and index threads are done and their results are shown. */
	public static void settle() {
		waitFor(() -> MainUI.instance.isSearchIdle(), 20000);
	}

	/** The paths of the rows of the current result page. */
	public static java.util.List<String> rows() {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (org.eclipse.swt.widgets.TableItem item : MainUI.resultPager.getTablePanel().getAllItems()) {
			// Keeps only the file name of column 0, so the result does not depend on the folder.
			rows.add(new File(item.getText(0)).getName());
		}
		return rows;
	}

	/** The first control of the class under the root, depth first, that passes the test. */
	public static <T extends Control> T find(org.eclipse.swt.widgets.Composite root, Class<T> type,
			java.util.function.Predicate<T> test) {
		for (Control child : root.getChildren()) {
			// A matching composite is returned before its children are searched.
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof org.eclipse.swt.widgets.Composite) {
				T found = find((org.eclipse.swt.widgets.Composite) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static Button button(org.eclipse.swt.widgets.Composite root, String text) {
		// Compares the whole label exactly, including any '&' mnemonic.
		return find(root, Button.class, b -> text.equals(b.getText()));
	}

	public static void close() {
		// Does nothing when there is no window or it is already disposed, so calling it twice does
		// no harm.
		if (MainUI.instance != null && MainUI.mainShell != null && !MainUI.mainShell.isDisposed()) {
			waitFor(() -> MainUI.instance.isSearchIdle(), 30000);
			MainUI.instance.shutdown(true);
		}
	}
}
