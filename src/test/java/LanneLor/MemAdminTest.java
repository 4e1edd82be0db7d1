/*
 * Drives the MemAdmin dialog through its real main on the test thread. Each test writes a
 * config.xml, runs main, injects UI steps into its event loop through TestConfig.runMain, and then
 * reads back the saved config.xml tags. Helpers find buttons by style and text prefix, fire
 * selection events as a user would, and cut out a tag's text. The @BeforeEach and @AfterEach hooks
 * dispose any Display on the thread and put MemAdmin's static fields back to their starting
 * values, because main makes its own Display and the statics outlive a run.
 */
package LanneLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.text.TestConfig;
import ui.SearchHelper;

class MemAdminTest {

	/**
	 * Writes a full config.xml in which only IndexDir and ResidentMode vary. reload then makes
	 * XmlConfig drop its cached instance and read the file again; without it, the config read
	 * earlier would still be served.
	 */
	static void writeConfig(String indexDir, int residentMode) throws Exception {
		Files.writeString(new File("config.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><IndexDir>"
				+ indexDir + "</IndexDir><lang>2</lang><port>0</port><maxline>100</maxline><Progress>100</Progress>"
				+ "<ExcludedFileType></ExcludedFileType><c>none</c><TrayProgram>1</TrayProgram><ResidentMode>"
				+ residentMode + "</ResidentMode></config>");
		TestConfig.reload();
	}

	/** Runs main on this thread as the program does; steps run in its event loop once the Display exists. */
	static void runMain(String[] args, Runnable steps) {
		TestConfig.runMain(() -> MemAdmin.main(args), steps);
	}

	static Button button(Shell shell, int style, String text) {
		for (Control c : shell.getChildren()) {
			// Returns the first child Button, in getChildren order, that has any bit of style set
			// and whose text starts with text. An empty text therefore matches the first radio, as
			// the skip scenario uses.
			if (c instanceof Button && (c.getStyle() & style) != 0 && ((Button) c).getText().startsWith(text)) {
				return (Button) c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * setSelection on a radio sends no event, so each change is followed by an explicit Selection
	 * notify. other is cleared first, so listeners see the old choice dropped before the new one
	 * is taken.
	 */
	static void select(Button radio, Button other) {
		other.setSelection(false);
		other.notifyListeners(SWT.Selection, new Event());
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	static String saved(String tag) throws Exception {
		String xml = Files.readString(new File("config.xml").toPath());
		int i = xml.indexOf("<" + tag + ">");
		// Returns the text between the first <tag> and the first </tag>, or null when the tag is
		// absent. For JVMMem, i + 6 + 2 skips the 8 characters of "<JVMMem>".
		return i < 0 ? null : xml.substring(i + tag.length() + 2, xml.indexOf("</" + tag + ">"));
	}

	/** main makes its own Display: none may be left on this thread, by this test or another. */
	@BeforeEach
	void disposeDisplay() {
		Display display = Display.findDisplay(Thread.currentThread());
		if (display != null && !display.isDisposed()) {
			display.dispose();
		}
	}

	@AfterEach
	void reset() throws Exception {
		// Also called in the middle of a test, so the second scenario starts from the state main
		// has at launch.
		disposeDisplay();
		// MemAdmin's state as the program starts
		MemAdmin.skipFileSelected = true;
		MemAdmin.keepCountdown = true;
		MemAdmin.elapsedSeconds = 0;
		// hasSkipOption and skipFileButton are private, so reflection restores them.
		Field field = MemAdmin.class.getDeclaredField("hasSkipOption");
		field.setAccessible(true);
		field.set(null, true);
		field = MemAdmin.class.getDeclaredField("skipFileButton");
		field.setAccessible(true);
		field.set(null, null);
		if (SearchHelper.singleInstanceSocket != null) {
			SearchHelper.singleInstanceSocket.close();
		}
		// Copies the shipped config.xml back over the one the test wrote.
		TestConfig.fresh();
	}

	@Test
	void countsDownAndSkipsOrTakesMoreMemory() throws Exception {
		// the indexer logs the file whose text it could not read
		SearchHelper.logInfo("C:\\docs\\big.pdf");
		// the user lets the countdown run out: the failed file is skipped
		writeConfig("idx", 0);
		MemAdmin.elapsedSeconds = 8;
		String[] skipText = new String[1];
		// The step only reads the first radio's text and makes no choice, so main ends when the
		// countdown runs out and saves InterruptedFileSkipFlag as 1.
		runMain(new String[0], () -> skipText[0] = button(MemAdmin.shell, SWT.RADIO, "").getText());
		// The radio text must end with the path that logInfo logged; (?s) lets the following .*
		// cross the line break between the label and the path.
		assertTrue(skipText[0].matches("Skip the file that caused the problem and restart:(?s).*C:\\\\docs\\\\big.pdf\\s*"),
				skipText[0]);
		assertEquals("1", saved("InterruptedFileSkipFlag"));
		reset();

		// the user chooses more memory just before the countdown runs out, then OK with 2048 MB
		writeConfig("idx", 0);
		MemAdmin.elapsedSeconds = 8;
		runMain(new String[0], () -> {
			Shell shell = MemAdmin.shell;
			Button skip = button(shell, SWT.RADIO, "Skip"), add = button(shell, SWT.RADIO, "Give");
			assertFalse(MemAdmin.incMemText.getEnabled());
			select(add, skip);
			assertTrue(MemAdmin.incMemText.getEnabled());
			select(skip, add);
			assertFalse(MemAdmin.incMemText.getEnabled());
			select(add, skip);
			// The timer fires 2.5 s later, past the point where the countdown would have skipped.
			// An open shell shows that choosing Give stopped the skip.
			shell.getDisplay().timerExec(2500, () -> {
				assertFalse(shell.isDisposed(), "skipped although more memory was chosen");
				MemAdmin.incMemText.setText("2048");
				button(shell, SWT.PUSH, "OK").notifyListeners(SWT.Selection, new Event());
			});
		});
		assertTrue(MemAdmin.shell.isDisposed());
		// OK after choosing more memory saves the flag as 0 together with the typed JVMMem.
		assertEquals("0", saved("InterruptedFileSkipFlag"));
		assertEquals("2048", saved("JVMMem"));
	}

	@Test
	void acceptsOnlyMemoryBelowTheMachinesAndSavesBothInServiceMode() throws Exception {
		// Physical memory in MB, divided by 10^6 rather than 2^20. For example, 16,000,000,000
		// bytes gives 16000, a value the dialog must refuse, while 15999 is accepted.
		int total = (int) (((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
				.getTotalPhysicalMemorySize() / 1000000L);
		// ResidentMode 4 is the service mode the test name refers to, in which both memory fields
		// are saved.
		writeConfig("idx", 4);
		int[] refused = new int[1];
		runMain(new String[0], () -> {
			Shell shell = MemAdmin.shell;
			Display display = shell.getDisplay();
			select(button(shell, SWT.RADIO, "Give"), button(shell, SWT.RADIO, "Skip"));
			Button ok = button(shell, SWT.PUSH, "OK");
			// Each pair holds one bad value (empty, zero, or the full machine memory) in either
			// the JVMMem field or the JVMIndexMem field, and a valid value in the other.
			String[][] wrong = { { "", "1000" }, { "0", "1000" }, { String.valueOf(total), "1000" }, { "2048", "" },
					{ "2048", "0" }, { "2048", String.valueOf(total) } };
			for (String[] values : wrong) {
				MemAdmin.incMemText.setText(values[0]);
				MemAdmin.winIncMemText.setText(values[1]);
				// the "NotvalidNum" message holds OK's handler until Enter closes it
				display.timerExec(500, () -> {
					refused[0]++;
					Event key = new Event();
					key.type = SWT.KeyDown;
					key.keyCode = SWT.CR;
					key.character = SWT.CR;
					display.post(key);
					key.type = SWT.KeyUp;
					display.post(key);
				});
				int before = refused[0];
				ok.notifyListeners(SWT.Selection, new Event());
				assertEquals(before + 1, refused[0], "no message for " + values[0] + "/" + values[1]);
				assertFalse(shell.isDisposed());
			}
			// total - 1 is the largest accepted value. OK saves both fields and closes the dialog,
			// which ends main.
			MemAdmin.incMemText.setText(String.valueOf(total - 1));
			MemAdmin.winIncMemText.setText("1000");
			ok.notifyListeners(SWT.Selection, new Event());
		});
		assertEquals(String.valueOf(total - 1), saved("JVMMem"));
		assertEquals("1000", saved("JVMIndexMem"));
	}

	@Test
	void asksTheLanguageOnAFreshInstall() throws Exception {
		// An IndexDir of none stands for a fresh install, where main first opens a Language
		// Selection shell.
		writeConfig("none", 0);
		MemAdmin.elapsedSeconds = 9;
		runMain(new String[0], () -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if ("Language Selection".equals(shell.getText())) {
					for (Control c : shell.getChildren()) {
						if (c instanceof Combo) {
							((Combo) c).select(((Combo) c).indexOf("Japanese"));
						}
					}
					button(shell, SWT.PUSH, "OK").notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		assertEquals("1", saved("lang"));
		// No memory choice is made, so the skip flag is saved just as after a countdown.
		assertEquals("1", saved("InterruptedFileSkipFlag"));
	}
}
