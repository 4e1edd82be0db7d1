/*
 * Shows a modal startup dialog that lets the user either skip the interrupted file, whose text is
 * read from unhandledFile.log, or raise the configured JVM memory before launching the search
 * program. main loads config.xml, may ask for a language, builds the widgets in initUi and runs
 * the SWT event loop; when the skip radio exists, a CountdownTask starts and calls skipAndRun
 * after ten seconds. The listener classes reach back into the package-visible static fields and
 * methods, so all UI state lives in statics here and is usable only after initUi. OK routes to
 * skipAndRun or applyMem, which write config.xml, start a program and close the shell.
 */
package LanneLor;

import app.text.XmlConfig;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.lang.Translator;
import ui.LanguageDialog;
import ui.RegionSetting;
import ui.ScheduleMode;
import ui.SearchHelper;

public class MemAdmin {

	/**
	 * The single dialog shell, shared with the listener classes; it is created in main before
	 * initUi runs, so every widget method here assumes it is non-null.
	 */
	static Shell shell;
	/**
	 * Nominal 1024x768 size, used only to compute the first location in initUi; centerShell later
	 * replaces that location using the real shell bounds.
	 */
	private static int width = 1024;
	private static int height = 768;
	private static Button okButton;
	/**
	 * Header label that CountdownTask rewrites each second with the elapsed count.
	 */
	static Label initMemLabel;
	public static ServerSocket singleInstanceSocket = null;
	/**
	 * Stays null when the nopara argument disables the skip option, which is why main checks for
	 * null before starting the countdown.
	 */
	private static Button skipFileButton = null;
	private static Button addMemButton;
	private static Text curMemText;
	/**
	 * Heap size in MB typed by the user; package-visible so OriginMemListener can reset it.
	 */
	static Text incMemText;

	private static Label curMemLabel, incMemLabel, incMemMbLabel, curMemMbLabel;

	/**
	 * Initial radio choice: true selects skip, false selects add-memory; main clears it for
	 * nopara.
	 */
	static boolean skipFileSelected = true;
	private static Button originMemButton;
	/**
	 * False only when the first argument is nopara; then no skip radio is created, and in service
	 * mode applyMem registers and starts the service scripts instead of starting _search.exe.
	 */
	private static boolean hasSkipOption = true;
	/**
	 * Seconds counted by CountdownTask; reaching 10 triggers skipAndRun.
	 */
	static int elapsedSeconds = 0;
	/**
	 * CountdownTask reschedules itself only while this is true.
	 */
	static boolean keepCountdown = true;

	public static void main(String[] args) {
		try {

			// No argument, or any first argument other than nopara, leaves the skip option on.
			if (args.length > 0) {
				if ("nopara".equals(args[0])) {
					hasSkipOption = false;
					skipFileSelected = false;
				}
			}
			loadConfig();

			Display display = new Display();
			// Modal, always-on-top and title-only style, so the shell has no close, minimize or
			// resize trim.
			shell = new Shell(display, SWT.APPLICATION_MODAL
					| SWT.ON_TOP | SWT.TITLE);
			// initLanguage runs before initUi, which builds every label text through translate.
			initLanguage();
			initUi();
			// Centering comes after initUi has sized the shell, since it uses the shell's actual
			// bounds.
			centerShell();
			shell.open();
			// The countdown starts only when the skip radio exists; otherwise the search program
			// is closed if it is running.
			if (skipFileButton != null && skipFileButton.isVisible()) {
				display.timerExec(1000, new CountdownTask(display));
			} else {
				if (SearchHelper.isSearchProgramRunning()) {
					String mainCommand = SearchHelper.closeSearchProgram;
					// Runs the configured close command as a separate process; main does not wait
					// for it to finish.
					Runtime.getRuntime().exec(mainCommand);
				}
			}

			shell.addListener(SWT.Close, new ShellEventListener());

			// Standard SWT loop: dispatch events until closing disposes the shell, sleeping while
			// the queue is empty.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			display.dispose();
		} catch (Exception e) {
			SearchHelper.logDebug("MemAdmin.exe:" + e.getMessage());
		}
	}

	/**
	 * Centers on the primary monitor, offset by its origin; e.g. a 1920x1080 monitor at 0,0 and a
	 * 589x249 shell give x=665, y=415.
	 */
	private static void centerShell() {
		Rectangle monitorBounds = Display.getDefault().getPrimaryMonitor()
				.getBounds();
		Rectangle shellBounds = shell.getBounds();
		int x = monitorBounds.x
				+ (monitorBounds.width - shellBounds.width) / 2;
		int y = monitorBounds.y
				+ (monitorBounds.height - shellBounds.height) / 2;
		shell.setLocation(x, y);
	}

	private static void loadConfig() {

		SearchHelper.debugEnabled = XmlConfig.getInstance("config.xml")
				.isDebugMode();
	}

	/**
	 * Returns the configured heap size as text, or the translated InitJVMMem default when config
	 * holds 0; e.g. 2048 gives "2048".
	 */
	private static String getInitJvmMem() {
		int initJvmmem = XmlConfig.getInstance("config.xml")
				.getJvmMem();
		String numStr = "";
		if (initJvmmem == 0) {
			numStr = translate("InitJVMMem");
		} else {
			numStr = String.valueOf(initJvmmem);
		}
		return numStr;
	}

	/**
	 * Same as getInitJvmIndexMem's sibling above, but for the index memory and its InitJVMIndexMem
	 * default.
	 */
	private static String getInitJvmIndexMem() {
		int initJvmmem = XmlConfig.getInstance("config.xml").getJvmIndexMem();
		String numStr = "";
		if (initJvmmem == 0) {
			numStr = translate("InitJVMIndexMem");
		} else {
			numStr = String.valueOf(initJvmmem);
		}
		return numStr;
	}

	/**
	 * Service-mode widgets for the index memory; they are created only when the resident mode is
	 * SERVICE and stay null otherwise, so any use must test the same mode.
	 */
	private static Text winCurMemText;
	private static Label winCurMemMbLabel;
	private static Label winIncMemLabel;
	/**
	 * Package-visible so IndexMemDefaultListener can reset it.
	 */
	static Text winIncMemText;
	private static Label winIncMemMbLabel;

	private static Button winOriginMemButton;
	private static Label winCurMemLabel;

	/**
	 * Builds every widget at absolute bounds scaled by scaleByDpi, adding an extra row of service
	 * controls in SERVICE mode, then applies the initial radio choice and locks the inputs to
	 * match. Any exception is logged and leaves the dialog partly built.
	 */
	private static void initUi() {
		try {
			// SERVICE mode needs 48 more unscaled pixels of height (297 against 249) for the extra
			// row, and the OK and Cancel buttons move down by 57 (232 against 175).
			if (XmlConfig.getInstance("config.xml")
					.getResidentMode() == ScheduleMode.SERVICE.ordinal()) {
				shell.setSize(SearchHelper.scaleByDpi(589),
						SearchHelper.scaleByDpi(297));
			} else {
				shell.setSize(SearchHelper.scaleByDpi(589),
						SearchHelper.scaleByDpi(249));
			}
			// Provisional location from the nominal size; centerShell replaces it after the layout
			// is done.
			Rectangle displaySize = shell.getDisplay().getBounds();
			Point startP = new Point((displaySize.width - width) / 2,
					(displaySize.height - height) / 2);
			shell.setLocation(startP);

			shell.setText(translate("LanneLorTitle"));

			// ------------------------------------------------------------------
			// Label
			// ------------------------------------------------------------------

			initMemLabel = new Label(shell, SWT.WRAP);
			initMemLabel.setBounds(SearchHelper.scaleByDpi(10),
					SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(540),
					SearchHelper.scaleByDpi(26));
			initMemLabel.setLayoutData(new RowData(SearchHelper.scaleByDpi(497),
					SearchHelper.scaleByDpi(34)));
			initMemLabel.setText(translate("InitMemText"));

			// ------------------------------------------------------------------
			// Button
			// ------------------------------------------------------------------

			okButton = new Button(shell, SWT.NONE);

			if (XmlConfig.getInstance("config.xml")
					.getResidentMode() == ScheduleMode.SERVICE.ordinal()) {
				okButton.setBounds(SearchHelper.scaleByDpi(334),
						SearchHelper.scaleByDpi(232),
						SearchHelper.scaleByDpi(104),
						SearchHelper.scaleByDpi(26));
			} else {
				okButton.setBounds(SearchHelper.scaleByDpi(334),
						SearchHelper.scaleByDpi(175),
						SearchHelper.scaleByDpi(104),
						SearchHelper.scaleByDpi(26));
			}
			okButton.addSelectionListener(new OkListener());

			okButton.setText("OK");

			// 起動時未処理ファイルがあるかどうかをチェック
			if (hasSkipOption) {
				skipFileButton = new Button(shell, SWT.RADIO);
				skipFileButton.addSelectionListener(new SkipFileListener());

				skipFileButton.setBounds(SearchHelper.scaleByDpi(13),
						SearchHelper.scaleByDpi(42),
						SearchHelper.scaleByDpi(540),
						SearchHelper.scaleByDpi(27));
				// Relative path, so it resolves against the working directory; a missing file
				// leaves only the translated skipFile text.
				File unhandledFile = new File("unhandledFile.log");
				String unhandledFileStr = "";
				if (unhandledFile.exists()) {
					// The whole file, read as UTF-8, follows a colon in the radio text and also
					// becomes the tooltip.
					unhandledFileStr = ":"
							+ FileUtils.readFileToString(unhandledFile, "UTF-8");
				}

				skipFileButton.setText(translate("skipFile") + unhandledFileStr);
				skipFileButton.setToolTipText(unhandledFileStr);
			}

			addMemButton = new Button(shell, SWT.RADIO);
			addMemButton.addSelectionListener(new AddMemListener());

			addMemButton.setBounds(SearchHelper.scaleByDpi(13),
					SearchHelper.scaleByDpi(75),
					SearchHelper.scaleByDpi(517), SearchHelper.scaleByDpi(27));
			addMemButton.setText(translate("AddMem"));

			// ------------------------------------------------------------------
			// Label
			// ------------------------------------------------------------------

			curMemLabel = new Label(shell, SWT.NONE);
			curMemLabel.setBounds(SearchHelper.scaleByDpi(13),
					SearchHelper.scaleByDpi(136),
					SearchHelper.scaleByDpi(135),
					SearchHelper.scaleByDpi(26));
			curMemLabel.setText(translate("CurMem"));

			// ------------------------------------------------------------------
			// Text
			// ------------------------------------------------------------------

			curMemText = new Text(shell, SWT.BORDER);

			curMemText.setBounds(SearchHelper.scaleByDpi(148),
					SearchHelper.scaleByDpi(137),
					SearchHelper.scaleByDpi(66),
					SearchHelper.scaleByDpi(26));
			// Read-only display of the heap size currently stored in config.xml.
			String curMem = getInitJvmMem();
			curMemText.setText(curMem);
			curMemText.setEditable(false);

			// ------------------------------------------------------------------
			// Label
			// ------------------------------------------------------------------

			incMemLabel = new Label(shell, SWT.NONE);
			incMemLabel.setBounds(SearchHelper.scaleByDpi(260),
					SearchHelper.scaleByDpi(136),
					SearchHelper.scaleByDpi(98),
					SearchHelper.scaleByDpi(26));
			incMemLabel.setText(translate("IncMem"));

			// ------------------------------------------------------------------
			// Text
			// ------------------------------------------------------------------

			incMemText = new Text(shell, SWT.BORDER);

			incMemText.setBounds(SearchHelper.scaleByDpi(362),
					SearchHelper.scaleByDpi(136),
					SearchHelper.scaleByDpi(60),
					SearchHelper.scaleByDpi(26));
			incMemText.addFocusListener(new IncMemFocusListener());

			// ------------------------------------------------------------------
			// Button
			// ------------------------------------------------------------------

			Button cancelButton = new Button(shell, SWT.NONE);
			cancelButton.addSelectionListener(new CancelListener());

			cancelButton.setText(translate("Cancel"));
			if (XmlConfig.getInstance("config.xml")
					.getResidentMode() == ScheduleMode.SERVICE.ordinal()) {
				cancelButton.setBounds(SearchHelper.scaleByDpi(446),
						SearchHelper.scaleByDpi(232),
						SearchHelper.scaleByDpi(104),
						SearchHelper.scaleByDpi(26));
			} else {
				cancelButton.setBounds(SearchHelper.scaleByDpi(446),
						SearchHelper.scaleByDpi(175),
						SearchHelper.scaleByDpi(104),
						SearchHelper.scaleByDpi(26));
			}
			// ------------------------------------------------------------------
			// Label
			// ------------------------------------------------------------------

			incMemMbLabel = new Label(shell, SWT.NONE);
			incMemMbLabel.setText("MB");

			incMemMbLabel.setBounds(SearchHelper.scaleByDpi(428),
					SearchHelper.scaleByDpi(135),
					SearchHelper.scaleByDpi(24),
					SearchHelper.scaleByDpi(26));

			curMemMbLabel = new Label(shell, SWT.NONE);
			curMemMbLabel.setText("MB");

			curMemMbLabel.setBounds(SearchHelper.scaleByDpi(220),
					SearchHelper.scaleByDpi(136),
					SearchHelper.scaleByDpi(34),
					SearchHelper.scaleByDpi(26));

			// ------------------------------------------------------------------
			// Button
			// ------------------------------------------------------------------

			originMemButton = new Button(shell, SWT.NONE);
			originMemButton.addSelectionListener(new OriginMemListener());

			originMemButton.setBounds(SearchHelper.scaleByDpi(454),
					SearchHelper.scaleByDpi(135),
					SearchHelper.scaleByDpi(98),
					SearchHelper.scaleByDpi(26));
			originMemButton.setText(translate("OriginMem"));

			// ------------------------------------------------------------------
			// Label
			// ------------------------------------------------------------------

			Label tipsLabel = new Label(shell, SWT.NONE);

			tipsLabel.setBounds(SearchHelper.scaleByDpi(10),
					SearchHelper.scaleByDpi(106),
					SearchHelper.scaleByDpi(540),
					SearchHelper.scaleByDpi(26));
			tipsLabel.setText(translate("MemReminder"));

			// The service row is created disabled; setInputsLocked at the end enables it together
			// with the main row when add-memory is selected.
			if (XmlConfig.getInstance("config.xml")
					.getResidentMode() == ScheduleMode.SERVICE.ordinal()) {

				winCurMemLabel = new Label(shell, SWT.NONE);
				winCurMemLabel.setText(translate("CurMemWinSvc"));
				winCurMemLabel.setEnabled(false);

				winCurMemLabel.setBounds(SearchHelper.scaleByDpi(13),
						SearchHelper.scaleByDpi(182),
						SearchHelper.scaleByDpi(151),
						SearchHelper.scaleByDpi(26));

				winCurMemText = new Text(shell, SWT.BORDER);
				String winCurMem = getInitJvmIndexMem();
				winCurMemText.setText(winCurMem);
				winCurMemText.setEnabled(false);
				winCurMemText.setEditable(false);

				winCurMemText.setBounds(SearchHelper.scaleByDpi(170),
						SearchHelper.scaleByDpi(183),
						SearchHelper.scaleByDpi(44),
						SearchHelper.scaleByDpi(26));

				winCurMemMbLabel = new Label(shell, SWT.NONE);
				winCurMemMbLabel.setText("MB");
				winCurMemMbLabel.setEnabled(false);

				winCurMemMbLabel.setBounds(SearchHelper.scaleByDpi(220),
						SearchHelper.scaleByDpi(182),
						SearchHelper.scaleByDpi(34),
						SearchHelper.scaleByDpi(26));

				winIncMemLabel = new Label(shell, SWT.NONE);
				winIncMemLabel.setText(translate("IncMem"));
				winIncMemLabel.setEnabled(false);

				winIncMemLabel.setBounds(SearchHelper.scaleByDpi(260),
						SearchHelper.scaleByDpi(182),
						SearchHelper.scaleByDpi(105),
						SearchHelper.scaleByDpi(26));

				// Starts empty, so applyMem rejects OK in service mode until a size is typed or
				// the default is filled in.
				winIncMemText = new Text(shell, SWT.BORDER);
				winIncMemText.setEnabled(false);

				winIncMemText.setBounds(SearchHelper.scaleByDpi(378),
						SearchHelper.scaleByDpi(182),
						SearchHelper.scaleByDpi(44),
						SearchHelper.scaleByDpi(26));

				winIncMemText.addFocusListener(new IncMemFocusListener());

				winIncMemMbLabel = new Label(shell, SWT.NONE);
				winIncMemMbLabel.setText("MB");
				winIncMemMbLabel.setEnabled(false);

				winIncMemMbLabel.setBounds(SearchHelper.scaleByDpi(428),
						SearchHelper.scaleByDpi(181),
						SearchHelper.scaleByDpi(24),
						SearchHelper.scaleByDpi(26));

				winOriginMemButton = new Button(shell, SWT.NONE);
				winOriginMemButton.addSelectionListener(new IndexMemDefaultListener());

				winOriginMemButton.setText(translate("OriginMem"));
				winOriginMemButton.setEnabled(false);
				winOriginMemButton.setBounds(SearchHelper.scaleByDpi(454),
						SearchHelper.scaleByDpi(181),
						SearchHelper.scaleByDpi(98), SearchHelper.scaleByDpi(26));
			}
			// SWT radios deselect each other only on user clicks, so both are set explicitly;
			// without the skip option add-memory is forced on.
			if (hasSkipOption) {
				skipFileButton.setSelection(skipFileSelected);
				addMemButton.setSelection(!skipFileSelected);
			} else {
				addMemButton.setSelection(true);
			}
			// Inputs are locked whenever add-memory is not selected.
			setInputsLocked(!addMemButton.getSelection());
		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
		}
	}

	/**
	 * Enables or disables the memory inputs as a group, where true locks them. It needs initUi to
	 * have run, and the service widgets exist only in SERVICE mode, which is why the same mode
	 * test guards them.
	 */
	static void setInputsLocked(boolean lockFlag) {

		incMemText.setEnabled(!lockFlag);
		curMemText.setEnabled(!lockFlag);
		incMemLabel.setEnabled(!lockFlag);
		curMemLabel.setEnabled(!lockFlag);
		curMemMbLabel.setEnabled(!lockFlag);
		incMemMbLabel.setEnabled(!lockFlag);
		originMemButton.setEnabled(!lockFlag);
		if (XmlConfig.getInstance("config.xml")
				.getResidentMode() == ScheduleMode.SERVICE.ordinal()) {

			winCurMemLabel.setEnabled(!lockFlag);
			winCurMemText.setEnabled(!lockFlag);
			winCurMemMbLabel.setEnabled(!lockFlag);
			winIncMemLabel.setEnabled(!lockFlag);
			winIncMemText.setEnabled(!lockFlag);
			winIncMemMbLabel.setEnabled(!lockFlag);
			MemAdmin.winOriginMemButton.setEnabled(!lockFlag);
		}

	}

	/**
	 * Close-event hook; its empty body lets the close proceed unchanged.
	 */
	static void onShellEvent() {
	}
	/**
	 * Returns 0 for any unparsable text, including empty, null, decimals like 1.5 or values beyond
	 * int range; applyMem treats 0 as invalid.
	 */
	private static int parseIntOrZero(String value) {
		int result = 0;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Sets the interrupted-file skip flag to 1, saves config.xml, starts _search.exe from the
	 * working directory and closes the shell. The close runs even if saving or launching fails, so
	 * the dialog does not stay open after this call.
	 */
	static void skipAndRun() {
		try {
			XmlConfig.getInstance(
					"config.xml")
					.setInterruptedFileSkipFlag(1);
			XmlConfig.getInstance(
					"config.xml").save();
			Runtime.getRuntime().exec("_search.exe");

		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
		}
		shell.close();
	}

	/**
	 * Validates the requested sizes against physical RAM, writes them to config.xml and launches
	 * the matching program; invalid input shows a message and returns with the shell still open.
	 */
	private static void applyMem() {
		try {
			int incNum = parseIntOrZero(incMemText.getText());
			OperatingSystemMXBean osBean = (OperatingSystemMXBean) ManagementFactory
					.getOperatingSystemMXBean();

			// Total RAM in decimal megabytes; e.g. 8,589,934,592 bytes gives 8589, so a request of
			// 8589 or more, or 0 from bad text, is rejected.
			int totalMem = (int) (osBean.getTotalPhysicalMemorySize() / 1000000L);

			if (incNum <= 0 || incNum >= totalMem) {
				MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				msgBox.setText(translate("Info"));
				msgBox.setMessage(translate("NotvalidNum"));
				msgBox.open();
				return;
			} else {
				if (XmlConfig.getInstance("config.xml")
						.getResidentMode() == ScheduleMode.SERVICE
						.ordinal()) {
					// The index size is checked only in SERVICE mode, where its field exists.
					int indexNum = parseIntOrZero(winIncMemText
							.getText());
					if (indexNum <= 0 || indexNum >= totalMem) {
						MessageBox msgBox = new MessageBox(shell,
								SWT.ICON_INFORMATION | SWT.OK);
						msgBox.setText(translate("Info"));
						msgBox.setMessage(translate("NotvalidNum"));
						msgBox.open();
						return;
					}
				}
			}

			// Clears the flag that skipAndRun sets to 1.
			XmlConfig.getInstance(
					"config.xml")
					.setInterruptedFileSkipFlag(0);

			// With the skip option, service mode only stores the index size and still starts
			// _search.exe; the service scripts run only without it.
			if (hasSkipOption) {
				XmlConfig.getInstance(
						"config.xml").setJvmMem(incNum);
				if (XmlConfig.getInstance("config.xml")
						.getResidentMode() == ScheduleMode.SERVICE.ordinal()) {
					// Parsed again because indexNum from the validation is scoped to that block;
					// validation already guarantees a positive value here.
					XmlConfig.getInstance("config.xml").setJvmIndexMem(
							parseIntOrZero(winIncMemText.getText()));
				}
				XmlConfig.getInstance(
						"config.xml").save();

				Runtime.getRuntime().exec("_search.exe");
			} else {
				if (XmlConfig.getInstance(
						"config.xml").getResidentMode() == ScheduleMode.SERVICE
						.ordinal()) {
					int indexNum = MemAdmin
							.parseIntOrZero(winIncMemText.getText());
					XmlConfig.getInstance(
							"config.xml")
							.setJvmMem(incNum);
					XmlConfig.getInstance(
							"config.xml")
							.setJvmIndexMem(indexNum);
					XmlConfig.getInstance(
							"config.xml")
							.save();

					// Registers the service with the index size as an extra argument, then starts
					// it; both go through cmd start, so neither call waits for the scripts.
					String whereToRun = SearchHelper.registerServiceScript;

					Runtime.getRuntime().exec(
							new String[] { "cmd.exe", "/c", "start " + whereToRun, String.valueOf(indexNum) });

					whereToRun = SearchHelper.runServiceScript;
					Runtime.getRuntime().exec("cmd /c start " + whereToRun);

				} else {

					XmlConfig.getInstance(
							"config.xml")
							.setJvmMem(incNum);
					XmlConfig.getInstance(
							"config.xml").save();
					Runtime.getRuntime().exec("_search.exe");
				}
			}

		} catch (Exception e) {

			SearchHelper.logDebug(e.getMessage());

		}
		// Reached after a successful launch or a logged exception; invalid input has already
		// returned above.
		shell.close();
	}

	/**
	 * When add-memory is not selected the skip path runs, otherwise applyMem; the skip radio
	 * itself is never read here.
	 */
	static void onOkClicked() {
		try {
			boolean isSkipMem = false;

			isSkipMem = !addMemButton.getSelection();
			if (isSkipMem) {
				skipAndRun();

			} else {
				applyMem();
			}

		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());

		}
	}

	/**
	 * Asks for a language only when the config index directory is the literal none, and maps the
	 * choice to a code: Japanese 1, English 2, Simplified Chinese 0, Traditional Chinese 3,
	 * anything else 2.
	 */
	private static void initLanguage() {
		if ("none".equals(XmlConfig.getInstance(
				"config.xml")
				.getIndexDir())) {
			String defaultLang = XmlConfig.getInstance(
					"config.xml").getLang();

			LanguageDialog langDialog = new LanguageDialog(shell, defaultLang);
			String langMode = langDialog.open();
			if (langMode.equalsIgnoreCase("Japanese")) {

				XmlConfig.getInstance(
						"config.xml").setLang(1);
			} else if (langMode.equalsIgnoreCase("English")) {
				XmlConfig.getInstance(
						"config.xml").setLang(2);
			} else if (langMode.equalsIgnoreCase("Chinese Simplified")) {
				XmlConfig.getInstance(
						"config.xml").setLang(0);
			} else if (langMode.equalsIgnoreCase("Chinese Traditional")) {
				XmlConfig.getInstance(
						"config.xml").setLang(3);
			} else {
				XmlConfig.getInstance(
						"config.xml").setLang(2);
			}
			// In the Taiwan region a Japanese choice is overridden to code 3, the Traditional
			// Chinese code.
			if ("Taiwan".equals(RegionSetting.region)) {
				if (langMode.equalsIgnoreCase("Japanese")) {
					XmlConfig.getInstance(
							"config.xml").setLang(3);
				}
			}
		}
	}

	/**
	 * Shared lookup used by the listeners and CountdownTask; keys are resolved by the Translator
	 * singleton.
	 */
	static String translate(String key) {
		return Translator.getInstance().translate(key);
	}

}
