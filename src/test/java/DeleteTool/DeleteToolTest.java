/*
 * Runs DeleteTool_2.main end to end on the test thread and presses its buttons with SWT Selection
 * events. Each test writes a config.xml into the working directory and starts a local HTTP server.
 * The server's address goes into the searchplusplus.server property, and it records each request
 * path and answers 200 with no body. After each test the server, Display, cancel flag, batch file
 * and its static path, single-instance socket and config are reset, so DeleteTool_2's static state
 * does not carry into the next test.
 */
package DeleteTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.text.SearchConfig;
import app.text.TestConfig;
import ui.SearchHelper;

class DeleteToolTest {
	@TempDir
	File dir;

	HttpServer server;
	/**
	 * Request paths in arrival order, checked after main returns.
	 */
	final List<String> requests = new ArrayList<String>();

	@BeforeEach
	void licenceServer() throws Exception {
		// main makes its own Display: none may be left on this thread by another test
		disposeDisplay();
		// Port 0 lets the system pick a free port, which is read back for the property.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			// A length of -1 sends no body, so the exchange can close right after the headers.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("searchplusplus.server", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterEach
	void reset() throws Exception {
		server.stop(0);
		System.clearProperty("searchplusplus.server");
		SearchConfig.setVersion("");
		disposeDisplay();
		// The flag is static, so a cancelled run would otherwise leave it set for the next test.
		DeleteTool_2.cancelled = false;
		// Deletes the batch this test's run wrote, before the path field is cleared below.
		new File(tempScriptPath()).delete();
		// tempScriptPath is private and static, so it is reset by reflection. The failure and
		// cancel tests read an empty value as meaning no batch was written.
		Field field = DeleteTool_2.class.getDeclaredField("tempScriptPath");
		field.setAccessible(true);
		field.set(null, "");
		// Closed when main opened it, so it does not outlive the test.
		if (SearchHelper.singleInstanceSocket != null) {
			SearchHelper.singleInstanceSocket.close();
		}
		TestConfig.fresh();
	}

	/**
	 * findDisplay returns null when no Display belongs to this thread.
	 */
	static void disposeDisplay() {
		Display display = Display.findDisplay(Thread.currentThread());
		if (display != null && !display.isDisposed()) {
			display.dispose();
		}
	}

	static String tempScriptPath() throws Exception {
		Field field = DeleteTool_2.class.getDeclaredField("tempScriptPath");
		field.setAccessible(true);
		return (String) field.get(null);
	}

	/**
	 * indexAgent is raw XML placed inside the config element; an empty string leaves IndexAgent
	 * out. The file is reloaded after writing.
	 */
	static void writeConfig(String indexDir, String indexAgent) throws Exception {
		Files.writeString(new File("config.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><IndexDir>"
				+ indexDir + "</IndexDir><lang>2</lang><port>0</port><maxline>100</maxline><Progress>100</Progress>"
				+ "<ExcludedFileType></ExcludedFileType><c>none</c><TrayProgram>1</TrayProgram>" + indexAgent
				+ "</config>");
		TestConfig.reload();
	}

	/** Runs main on this thread as the program does; steps run in its event loop once the Display exists. */
	static void runMain(Runnable steps) {
		TestConfig.runMain(() -> DeleteTool_2.main(new String[0]), steps);
	}

	/** Start, then Finish. */
	static void uninstall() {
		DeleteTool_2.startButton.notifyListeners(SWT.Selection, new Event());
		// The label check confirms that the first press ran the removal before the second press is
		// sent.
		assertEquals("Finish", DeleteTool_2.startButton.getText());
		DeleteTool_2.startButton.notifyListeners(SWT.Selection, new Event());
	}

	File indexData() throws Exception {
		// Builds idx with a numbered folder holding main/_0.cfs, plus a backup folder. The
		// numbered folder is returned.
		File index = new File(dir, "idx/1700000000000/main");
		index.mkdirs();
		Files.writeString(new File(index, "_0.cfs").toPath(), "x");
		new File(dir, "idx/backup").mkdirs();
		return index.getParentFile();
	}

	@Test
	void startRemovesRegistrationAndIndexDataAndWritesTheBatch() throws Exception {
		// With no IndexAgent, the numbered index folder must go while backup stays.
		File timestamp = indexData();
		writeConfig(new File(dir, "idx").getPath(), "");
		runMain(DeleteToolTest::uninstall);
		assertTrue(DeleteTool_2.shell.isDisposed());
		assertTrue(requests.contains("/PassCheck/ps/Remove/none=3.2.2.2"), requests.toString());
		assertFalse(timestamp.exists());
		assertTrue(new File(dir, "idx/backup").isDirectory());

		// The batch must cd to the canonical parent of the working directory, so the text matches
		// exactly.
		String installDir = new File("..").getCanonicalPath();
		// Read as Shift_JIS, the charset the batch must be written in for the Japanese PDF name to
		// match.
		List<String> lines = Files.readAllLines(new File(tempScriptPath()).toPath(), Charset.forName("Shift_JIS"));
		assertEquals("@echo off", lines.get(0));
		assertEquals("cd \"" + installDir + "\"", lines.get(1));
		String pdf = SearchHelper.joinPath(installDir, "社内システム構築図.pdf");
		assertTrue(lines.contains("if exist \"" + pdf + "\" del /Q \"" + pdf + "\""), lines.toString());
		String tool = SearchHelper.joinPath(installDir, "tool");
		// Removing the tool folder must be the batch's last line.
		assertEquals("if exist \"" + tool + "\" rd /Q /S \"" + tool + "\"", lines.get(lines.size() - 1));
	}

	@Test
	void indexAgentZeroOrOneKeepsTheIndexData() throws Exception {
		File timestamp = indexData();
		// Both values run in one test. Each batch is deleted before the next run, and the
		// assertTrue also proves one was written.
		for (String agent : new String[] { "0", "1" }) {
			writeConfig(new File(dir, "idx").getPath(), "<IndexAgent>" + agent + "</IndexAgent>");
			runMain(DeleteToolTest::uninstall);
			assertTrue(new File(timestamp, "main/_0.cfs").exists(), "IndexAgent " + agent);
			assertTrue(new File(tempScriptPath()).delete());
		}
	}

	@Test
	void aFailedRemovalIsShownAndStartCanBePressedAgain() throws Exception {
		// a config without the licence code: the removal fails where it reads it
		writeConfig(new File(dir, "idx").getPath(), "");
		Files.writeString(new File("config.xml").toPath(), Files.readString(new File("config.xml").toPath()).replace("<c>none</c>", ""));
		TestConfig.reload();
		// One-element arrays let the steps, running in main's event loop, pass results back to the
		// test.
		String[] status = new String[1];
		boolean[] enabled = new boolean[1];
		runMain(() -> {
			DeleteTool_2.startButton.notifyListeners(SWT.Selection, new Event());
			enabled[0] = DeleteTool_2.startButton.getEnabled();
			// The status is a direct child Label of the shell whose text starts with "Error: ".
			for (Control c : DeleteTool_2.shell.getChildren()) {
				if (c instanceof Label && ((Label) c).getText().startsWith("Error: ")) {
					status[0] = ((Label) c).getText();
				}
			}
			// The steps close the shell, since after the failure no Finish press ends the run.
			DeleteTool_2.shell.close();
		});
		assertTrue(enabled[0]);
		assertTrue(status[0] != null, "the failure is shown");
		// An empty path shows that no batch was written.
		assertEquals("", tempScriptPath());
	}

	@Test
	void languageDialogClosedWithoutOkKeepsTheLanguageAndCancelWritesNoBatch() throws Exception {
		writeConfig("none", "");
		String[] title = new String[1];
		runMain(() -> {
			// The language dialog is open on this same Display and is found by its title.
			Display display = Display.getCurrent();
			for (Shell shell : display.getShells()) {
				if ("Language Selection".equals(shell.getText())) {
					shell.close(); // as Esc does
				}
			}
			// Queued for a later event-loop pass, after the dialog's close has been handled and
			// the main shell is up.
			display.asyncExec(() -> {
				title[0] = DeleteTool_2.shell.getText();
				for (Control c : DeleteTool_2.shell.getChildren()) {
					if (c instanceof Button && "Cancel".equals(((Button) c).getText())) {
						c.notifyListeners(SWT.Selection, new Event());
					}
				}
			});
		});
		// The English title shows that closing without OK kept the language.
		assertEquals("Uninstall Search++", title[0]);
		assertTrue(DeleteTool_2.shell.isDisposed());
		// Cancel leaves no batch and sends no request to the server.
		assertEquals("", tempScriptPath());
		assertTrue(requests.isEmpty());
	}
}
