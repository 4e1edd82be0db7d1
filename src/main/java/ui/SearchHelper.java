/*
 * Static helpers for a Windows desktop search UI. They normalize and quote search queries, group
 * hit lines into display ranges, decide from paths and extensions whether a file is skipped,
 * name-indexed or content-indexed, and copy or move files with conflict prompts. Many helpers run
 * external Windows tools (cscript with generated VBScript, sc.exe, cmd scripts, explorer) and read
 * the tool's output or error text as their result. State is kept in static fields shared across
 * calls: debugEnabled gates logging, cipher must be set by initCipher before the encrypt and
 * decrypt helpers run, the keyboard hook is installed once, and the prompt tasks run through
 * Display.syncExec store the user's answer in lastCopyMode or lastMoveMode. Settings come from the
 * config.xml XmlConfig instance, and user-facing text comes from Translator.
 */
package ui;

import com.yovn.labs.KeyBoardMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Vector;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import app.text.IndexService;
import app.text.LogService;
import app.text.UrlFetcher;
import app.text.XmlConfig;
import app.lang.Translator;

public class SearchHelper {
	public static String editionName = "";
	public static String proEditionName = "Search Pro";
	public static String webEditionName = "Search Web";
	public static String standardEditionName = "Search Std";
	public static int maxIndexFileSize = 500000;
	public static boolean googleSearchOnly = true;
	public static boolean legacyMode = false;
	public static int viewLines = 150;
	public static int pageLines = 60;

	public static int folderTextWidth = 20;
	public static int scaledPadding = 2;
	public static int topPanelHeight = 85;
	public static int bufferSize = 655360;

	public static String ifilterCheckProgram = "IFilterCheck.exe";
	public static String closeSearchProgram = "_CloseSearch.exe";
	public static String registerServiceScript = "registerService.bat";
	public static String unregisterServiceScript = "unregisterService.bat";
	public static String runServiceScript = "runService.bat";
	public static String indexServiceName = "SearchKunProIndexSrv";
	public static boolean shutdownRequested = false;
	public static String mapDriveProgram = "MapDrive.exe";
	private static long expiryTime = 1226197100000L;

	/**
	 * thread
	 * 
	 ************************************************************************************/
	public static String threadIndexData = "THREAD_CREATE_INDEX_DATA_OR_SEARCH";
	public static String threadTextView = "THREAD_TEXTVIEW";
	public static String threadFileMonitor = "THREAD_FILE_MONITOR";
	public static String threadNonRealtimeFile = "THREAD_NONREALTIME_FILE_HANDLE";
	public static String threadFolderMonitor = "THREAD_FOLDER_MONITOR";
	public static String threadGifAnimation = "THREAD_GIF_ANIMATION";
	public static String stopSignalName = "stopSignal";
	public static long pollIntervalMs = 500;

	public static String executeFailedMessageJp = "".concat("実行").concat("で").concat("き").concat("ま").concat("せ").concat("ん");
	public static String startFailedMessageJp = "".concat("開").concat("始").concat(" で").concat("き").concat("ま").concat("せ").concat("ん");
	public static String cannotExecuteMessage = "cannot execute";
	static long lastCheckTime = 0;
	static int ctrlKeyCode = 17;
	static int lastKey = 0;

	/**
	 * Non-null only while a hook is installed. installKeyHook and removeKeyHook use it as their
	 * guard, so a second install does nothing until the hook is removed.
	 */
	private static KeyBoardMonitor keyboardMonitor = null;
	public static int keyboardMonitorMode = 1;
	/**
	 * Display names of the selectable hotkeys. Each entry pairs by index with keyCodes below, so
	 * both arrays must keep the same length and order when a key is added or moved.
	 */
	public static String[] keyNames = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "a", "b", "c", "d", "e", "f",
			"g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "Home", "End",
			"Insert", "Delete", "PageUp", "PageDown", "leftArrow", "rightArrow", "upArrow", "downArrow", "F1", "F2", "F3", "F4",
			"F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12", "Alt", "Shift", "Tab", "Esc", "Enter" };

	// Windows virtual key codes, in the same order as keyNames
	public static int[] keyCodes = { 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75,
			76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 36, 35, 45, 46, 33, 34, 37, 39, 38, 40, 112, 113, 114,
			115, 116, 117, 118, 119, 120, 121, 122, 123, 18, 16, 9, 27, 13 };

	public static int hotkeyIndex = 0;
	public static int listOrder = 0;
	/**
	 * Both error keywords are searched for in the error stream of the cscript runs; a line
	 * containing either one marks the script as failed.
	 */
	public static String errorKeyword = "error";
	public static String errorKeywordJp = "".concat("エ").concat("ラ").concat("ー");

	public static String interfaceKeyword = "interface";
	public static String automationKeyword = "automation";

	public static boolean debugEnabled = false;
	public static String memoryOutErrorCode = "SEARCHPLUSPLUS_MEMORYOUT";
	public static String generalErrorCode = "SEARCHPLUSPLUS_GENERALERR";
	public static int connectTimeout = 80;
	public static final String logFilePath = ".." + File.separator + "searchplusplus.log";
	public static int rowHeight = 60;
	public static int defaultIndexInterval = 5;

	// an index update is due
	public static boolean updateDue = false;
	/**
	 * Set only by initCipher. encryptAndStore and decryptStored both call init on this shared
	 * instance, so initCipher must run before either of them; until then the field is null.
	 */
	private static Cipher cipher;

	public static String dataSeparator = "_SEARCHPLUSDATASEPARATOR_";
	public static String searchFileName = "search.txt";
	public static int socketBacklogSize = 5000;

	public static int maxResults = 10000;

	/**
	 * Charset used to write the generated VBScript files before cscript runs them. It can be
	 * changed through setScriptEncoding.
	 */
	private static String scriptEncoding = "SJIS";

	public static int batchSize = 50;

	public static int stateStopped = 0;
	public static int stateStarting = 1;
	public static int stateRunning = 2;
	public static int optionResumeBuild = 3;
	public static int optionResumeUpdate = 4;

	public static int priorityLow = 5;
	public static int optionAutoUpdate = 6;
	public static int optionManualUpdate = 7;
	public static int optionMax = 8;

	public static int maxRecentFiles = 30;

	public static String visibilityPublic = "public";

	public static int opacityLevel = 85;

	/**
	 * Each theme array holds one "R;G;B" string per color theme, at index 0 and 1. getIconName
	 * treats theme 1 as the dark theme, and the second entries here are the darker values.
	 */
	public static String[] themeSelectionColors = { "223;243;253", "38;38;38" };
	public static String[] themeBackgroundColors = { "250;249;245", "24;24;24" };

	public static String[] themeForegroundColors = { "0;0;0", "207;207;207" };

	/**
	 * Two rows of eight highlight colors, one row per theme. The first row holds pale colors for
	 * the light background and the second holds darker ones.
	 */
	public static RGB[][] highlightColors = { { new RGB(255, 254, 129), new RGB(128, 255, 0), new RGB(151, 201, 255),
			new RGB(177, 255, 255), new RGB(252, 224, 212), new RGB(254, 203, 254), new RGB(199, 253, 252),
			new RGB(196, 211, 230) },
			{ new RGB(2, 125, 4), new RGB(2, 125, 120), new RGB(77, 55, 155), new RGB(14, 99, 156), new RGB(155, 154, 29),
					new RGB(152, 124, 112), new RGB(154, 103, 154), new RGB(99, 153, 52) } };

	/**
	 * Holds the loopback socket bound by isSearchProgramRunning. It stays bound for as long as
	 * this reference keeps it open, which makes a later instance's bind fail.
	 */
	public static ServerSocket singleInstanceSocket = null;
	public static String tempPrefix = "w__";

	/**
	 * Filled by parseWindowCommand with the first and third quoted parts of a command whose window
	 * id parsed successfully.
	 */
	public static String proximityFirstTerm = "";
	public static String proximitySecondTerm = "";

	/**
	 * Scale is horizontal DPI divided by the 96 DPI baseline, so 144 DPI gives 1.5. It falls back
	 * to 1.0 only when no Display can be obtained.
	 */
	public static float getDpiScale() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		if (display != null) {
			return display.getDPI().x / 96f;
		}
		return 1.0f;
	}

	public static int getFontHeight(Font font) {
		Display display = org.eclipse.swt.widgets.Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		// A GC holds a native resource, so it is disposed as soon as the font metrics have been
		// read.
		GC gc = new GC(display);
		gc.setFont(font);
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		return height;
	}

	public static int getSystemFontHeight() {
		Display display = org.eclipse.swt.widgets.Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return getFontHeight(display.getSystemFont());
	}

	/**
	 * Rounded, not truncated: 5 at scale 1.5 gives 7.5, which becomes 8.
	 */
	public static int scaleByDpi(int value) {
		return Math.round(value * getDpiScale());
	}

	public static void updateScaledPadding() {
		scaledPadding = scaleByDpi(5);
	}

	/**
	 * On a 32-bit JVM running under 64-bit Windows, PROCESSOR_ARCHITECTURE reports the 32-bit
	 * value while PROCESSOR_ARCHITEW6432 holds the 64-bit one, so both variables are checked.
	 */
	public static boolean is64BitOs() {
		String arch = System.getenv("PROCESSOR_ARCHITECTURE");
		String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
		String osArch = (arch != null && arch.endsWith("64")) || (wow64Arch != null && wow64Arch.endsWith("64")) ? "64" : "32";
		return osArch.equals("64");
	}

	/**
	 * Lowercase boolean words between terms become uppercase operators. For example "a  and b"
	 * first becomes "a and b" and then "a AND b". Only lowercase forms surrounded by spaces
	 * change, plus a leading "not ". An empty query is returned as is.
	 */
	public static String normalizeQuery(String query) {
		if (!query.isEmpty()) {
			char[] spaceChars = { 12288 };
			// The character with code 12288 is turned into an ordinary space before runs of spaces
			// are collapsed, so the keyword replacements below see single spaces.
			query = query.replaceAll(new String(spaceChars), " ").replaceAll(" +", " ");

			if (query.startsWith("not ")) {
				// A leading "not" has no space before it, so the space-delimited replacements
				// below would miss it.
				query = "NOT " + query.substring(4);
			}

			String[] keywords = { " and ", " or ", " not " };
			String[] uppercase = { " AND ", " OR ", " NOT " };
			for (int i = 0; i <= 2; i++) {
				query = query.replace(keywords[i], uppercase[i]);
			}
		}
		return query;
	}

	/**
	 * With needsFixup false the query is only lowercased. With needsFixup true and a fixed keyword
	 * setting of "1", each bare word is quoted and quoted phrases are kept. With any other setting
	 * the query is returned unchanged, without lowercasing.
	 */
	public static String buildSearchKey(String query, boolean needsFixup) {
		String result = query;
		if (needsFixup) {
			XmlConfig config = XmlConfig.getInstance("config.xml");
			String fixedKeyword = config.getFixedKeyword();
			if ("1".equals(fixedKeyword)) {
				// Splitting on quotes makes even indexes the text outside quotes and odd indexes
				// the phrases inside them. For foo bar "exact phrase" baz the parts are "foo bar
				// ", "exact phrase" and " baz".
				String[] tokens = result.split("\"");

				for (int i = 0; i < tokens.length; i++) {
					if (!tokens[i].isEmpty()) {
						if (i % 2 == 0) {
							tokens[i] = quoteTerms(tokens[i].trim());
						} else {
							tokens[i] = "\"" + tokens[i] + "\"";
						}
					}
				}

				// The parts are joined with single spaces. The example gives "foo" "bar" "exact
				// phrase" "baz". Empty parts, such as the one before a leading quote, add nothing
				// at the start.
				result = "";
				for (String token : tokens) {
					if (result.isEmpty()) {
						result = token;
					} else {
						result += " " + token;
					}
				}
			}
			logDebug("strSearchkey:" + result);
			return result;
		} else {
			return result.toLowerCase();
		}
	}

	/**
	 * Each space-separated word is wrapped in quotes, for example a AND b becomes "a" AND "b".
	 * Operators are then unquoted, and splitQuotedTerms unquotes wildcard words.
	 */
	private static String quoteTerms(String terms) {
		String quoted = "\"" + terms.replace(" ", "\" \"") + "\"";
		quoted = quoted.replace("\"AND\"", "AND");
		quoted = quoted.replace("\"OR\"", "OR");
		quoted = quoted.replace("\"NOT\"", "NOT");
		// Two adjacent spaces would produce an empty pair of quotes, which this collapses into one
		// quote mark.
		quoted = quoted.replace("\"\"", "\"");
		return String.join(" ", splitQuotedTerms(quoted));
	}

	/**
	 * A token ending in *" or ?" loses its first and last character, so "te*" becomes te* and the
	 * wildcard is not taken literally. All other tokens are returned unchanged.
	 */
	public static String[] splitQuotedTerms(String input) {
		String[] tokens = input.split(" ");
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].endsWith("*\"") || tokens[i].endsWith("?\"")) {
				tokens[i] = tokens[i].substring(1, tokens[i].length() - 1);
			}
		}
		return tokens;
	}

	public static boolean isSearchProgramRunning() {
		boolean portInUse = false;

		try {
			XmlConfig config = XmlConfig.getInstance("config.xml");
			int port = config.getPort();
			byte[] ipAddress = { 127, 0, 0, 1 };
			InetAddress bindAddress = InetAddress.getByAddress(ipAddress);
			// The socket is kept in a static field so the port stays bound while this process
			// runs.
			singleInstanceSocket = new ServerSocket(port, 10, bindAddress);
		} catch (BindException ex) {
			portInUse = true;
		} catch (Exception ex) {
			logDebug(ex.getMessage());
		}

		return portInUse;
	}

	/**
	 * Creates a "temp" folder under the working directory if needed and returns the absolute path
	 * of the given file's name inside it.
	 */
	public static String createTempFilePath(String fileName) {
		String directoryName = "temp";
		File dir = new File(directoryName);
		if (dir.exists() && dir.isDirectory()) {
			System.out.println("..." + dir.getAbsolutePath());
		} else {
			dir.mkdir();
			System.out.println("creating..." + dir.getAbsolutePath());
		}

		// getFileName returns an empty string when the path has no platform separator, so the
		// result is then the temp folder path followed by a backslash.
		String subFileName = getFileName(fileName);
		String newFileName = dir + "\\" + subFileName;
		return new File(newFileName).getAbsolutePath();
	}

	public static void setScriptEncoding(String encoding) {
		SearchHelper.scriptEncoding = encoding;
	}

	public static void copyTextToClipboard(String text) {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		TextTransfer textTransfer = TextTransfer.getInstance();
		// Only plain text is offered to the clipboard. The Clipboard wraps a native handle and is
		// disposed right after setContents.
		clipboard.setContents(new String[] { text }, new Transfer[] { textTransfer });
		clipboard.dispose();

	}

	/**
	 * Returns the local host name, or an empty string if the lookup throws.
	 */
	public static String getHostName() {
		try {
			InetAddress addr = InetAddress.getLocalHost();

			// Get hostname
			if (debugEnabled) {
				System.out.println("Hostname of local machine: " + addr.getHostName());
			}

			return addr.getHostName();
		} catch (Exception ex) {
			if (debugEnabled) {
				System.out.println("Excepiton: can't get exception" + ex.getMessage());
			}

			return "";
		}

	}

	public static String buildLabel(String label, String shortcutText) {
		// buildLabel("Open", "Ctrl+O") gives "(+)Open (-)Ctrl+O". A null or empty shortcut drops
		// the second part.
		return "(+)" + label + (shortcutText == null || shortcutText.isEmpty() ? "" : " (-)" + shortcutText);
	}

	/**
	 * Returns 0 for a null or blank name or when the missing folder cannot be created, 1 when a
	 * temporary file can be created in the folder, and -1 on any exception. mkdir creates only the
	 * last path level.
	 */
	public static int checkWritableDir(String folderName) {
		int exitCode = -1;

		try {
			if (folderName == null) {
				return 0;
			} else if (folderName.trim().isEmpty()) {
				return 0;
			}

			File folder = new File(folderName);
			if (!folder.exists()) {
				boolean isOk = folder.mkdir();
				if (!isOk) {
					return 0;
				}
			}

			// Creating and deleting a real file is the writability test; an IOException here
			// leaves the result at -1.
			File.createTempFile("tmp", null, folder).delete();
			exitCode = 1;
		} catch (Exception e) {
		}

		return exitCode;
	}

	/**
	 * Returns 0 for a null or blank name, 1 when the path is a directory whose listing succeeds,
	 * and -1 otherwise.
	 */
	public static int checkDirReadable(String folderName) {
		int exitCode = -1;
		if (folderName == null) {
			return 0;
		} else if (folderName.trim().isEmpty()) {
			return 0;
		}

		File folder = new File(folderName);
		boolean isOk = folder.isDirectory() && folder.exists() && folder.listFiles() != null;
		if (isOk) {
			exitCode = 1;
		}

		return exitCode;
	}

	/**
	 * Returns true when a connection to the resolved URL opens and yields an input stream, and
	 * false on any exception.
	 */
	public static boolean checkInternetAccess() {
		boolean bResult = true;
		InputStream strIn = null;
		try {
			URL url = new URL(UrlFetcher.resolve("https://www.vendor.example"));

			XmlConfig config = XmlConfig.getInstance("config.xml");
			if ("1".equals(config.getProxyEnable())) {
				// These are JVM-wide system properties, so once the proxy is enabled its settings
				// stay in effect for every later HTTP connection in the process.
				System.setProperty("http.proxySet", "true");
				System.setProperty("http.proxyHost", XmlConfig.getInstance("config.xml").getProxy());
				System.setProperty("http.proxyPort", XmlConfig.getInstance("config.xml").getProxyPort());
				if ("1".equals(XmlConfig.getInstance("config.xml").getProxyAuthEnable())) {
					System.setProperty("http.proxyUser", XmlConfig.getInstance("config.xml").getProxyUser());
					System.setProperty("http.proxyPassword", XmlConfig.getInstance("config.xml").getProxyPass());
				}
			}

			URLConnection ucon = url.openConnection();
			strIn = ucon.getInputStream();
			if (strIn != null) {
				strIn.close();
			}
		} catch (Exception e) {
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Builds workDir/<timeStamp>/<dirName> and creates it with its parents. A negative timeStamp
	 * means now in milliseconds. The path is returned even if creation failed, because errors are
	 * only logged.
	 */
	public static String createWorkDir(String workDir, long timeStamp, String dirName, boolean refresh) {
		String strWorkDir = workDir;
		if (timeStamp < 0) {
			Date date = new Date();
			timeStamp = date.getTime();
		}
		strWorkDir = joinPath(strWorkDir, String.valueOf(timeStamp));
		strWorkDir = joinPath(strWorkDir, dirName);

		File fle = null;
		try {
			fle = new File(strWorkDir);
			if (refresh) {
				try {
					// With refresh set, the old directory is removed first so forceMkdir leaves an
					// empty one; a failed delete is logged and creation still goes on.
					FileUtils.deleteDirectory(fle);
				} catch (Exception ex) {
					if (debugEnabled) {
						System.out.println(ex.getMessage());
					}
					logDebug(ex.getMessage());
				}
			}
			FileUtils.forceMkdir(fle);
		} catch (Exception ex) {
			if (debugEnabled) {
				System.out.println(ex.getMessage());
			}
			logDebug(ex.getMessage());
		}

		return strWorkDir;
	}

	public static String getCurrentTimestamp() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}

	/**
	 * Each call makes a new AES key. It writes the key bytes to .config.1 and the ciphertext to
	 * .config.2 in the working directory and returns the ciphertext. Any failure, including a
	 * cipher not yet set by initCipher, returns an empty array.
	 */
	public static byte[] encryptAndStore(String strContent) {
		byte[] encrypted = "".getBytes();
		try {
			// generate a key
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecretKey key = kgen.generateKey();

			// generate the encrypted text
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// The text is turned into bytes with the platform default charset, and decryptStored
			// decodes with the same default, so both must run under the same charset.
			encrypted = cipher.doFinal(strContent.getBytes());
			File fKey = new File(".config.1");
			if (fKey != null && fKey.exists() && fKey.isFile()) {
				fKey.delete();
			}
			FileUtils.writeByteArrayToFile(fKey, key.getEncoded());

			File fEncrypted = new File(".config.2");
			if (fEncrypted != null && fEncrypted.exists() && fEncrypted.isFile()) {
				fEncrypted.delete();
			}
			FileUtils.writeByteArrayToFile(fEncrypted, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			encrypted = "".getBytes();
		}
		return encrypted;
	}

	/**
	 * Reads the key and ciphertext written by encryptAndStore and returns the plain text. It
	 * returns an empty string when either file is missing or decryption fails.
	 */
	public static String decryptStored() {
		String strDecrypted = "";
		try {
			File fKey = new File(".config.1");
			File fEncrypted = new File(".config.2");
			if (!fKey.exists() || !fKey.isFile() || !fEncrypted.exists() || !fEncrypted.isFile()) {
				return strDecrypted;
			}

			byte[] strKey = FileUtils.readFileToByteArray(fKey);
			SecretKeySpec key = new SecretKeySpec(strKey, "AES");
			byte[] decrypted = FileUtils.readFileToByteArray(fEncrypted);

			// decrypt the text
			cipher.init(Cipher.DECRYPT_MODE, key);
			strDecrypted = new String(cipher.doFinal(decrypted));
		} catch (Exception e) {
			e.printStackTrace();
			logDebug(e.getMessage());
		}

		return strDecrypted;
	}

	/**
	 * Must run before encryptAndStore or decryptStored. If getInstance fails, the field stays null
	 * and those calls fall into their exception paths.
	 */
	public static void initCipher() {
		try {
			cipher = Cipher.getInstance("AES");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void shutdownComputer() {
		try {
			// Forces applications closed and shuts Windows down with no delay.
			Runtime.getRuntime().exec("shutdown /s /f /t 0");
		} catch (Exception ex) {
			logDebug(ex.getMessage());
		}

	}

	/**
	 * When the scheduled time has been reached it moves forward by 86,400,000 ms (one day) and
	 * sets updateDue. For example, a time one hour in the past comes back 23 hours ahead. A future
	 * time is returned unchanged.
	 */
	public static long adjustToNextDay(long time) {
		// adjust to next day if expired
		Date d = new Date();
		long currentTime = d.getTime();
		long newTime = time;
		if (currentTime >= newTime) {
			updateDue = true;
			newTime += 24 * 60 * 60 * 1000;
			if (debugEnabled) {
				System.out.println(
						"next day,current=" + currentTime + ",schdule time=" + time + ",newTime" + newTime);
			}
		}
		return newTime;
	}

	public static void refreshIcons() {
		try {
			Runtime.getRuntime().exec("RefreshIcon.exe");
		} catch (Exception ex) {
			logDebug(ex.getMessage());
		}
	}

	/**
	 * Returns the text between the first two quotes, the text after a lone quote, or the whole
	 * input when there is no quote. For example x"ab"y gives ab and x"ab gives ab.
	 */
	public static String extractQuoted(String text) {
		String strST = text;
		int nStart = text.indexOf("\"");
		int nEnd = text.indexOf("\"", nStart + 1);
		if (nStart > -1) {
			if (nEnd > -1) {
				strST = strST.substring(nStart + 1, nEnd);
			} else {
				strST = strST.substring(nStart + 1);
			}
		}
		return strST;
	}

	/**
	 * Expects exactly three space-separated parts, such as "foo" "w5" "bar". That line returns 5
	 * and stores foo and bar as the proximity terms. Any other shape, a quoted part containing a
	 * space, or an id that is not w or W followed by digits returns -1.
	 */
	public static int parseWindowCommand(String line) {
		int windowId = -1;

		String[] pieces = line.split(" ");
		if (pieces.length != 3) {
			return windowId;
		}

		String key = extractQuoted(pieces[0]);
		String idToken = extractQuoted(pieces[1]);
		String value = extractQuoted(pieces[2]);

		if (idToken.length() >= 2 && (idToken.startsWith("w") || idToken.startsWith("W"))) {
			try {
				windowId = Integer.valueOf(idToken.substring(1));
			} catch (NumberFormatException ex) {
				windowId = -1;
				logDebug(ex.getMessage());
			} finally {
				if (windowId != -1) {
					proximityFirstTerm = key;
					proximitySecondTerm = value;
				}
			}
		}

		return windowId;
	}

	public static String getOsInfo() {
		String osInfo = "information of os:" + System.getProperty("line.separator");
		osInfo += System.getProperty("os.name") + System.getProperty("line.separator");
		osInfo += System.getProperty("os.version") + System.getProperty("line.separator");
		osInfo += System.getProperty("os.arch") + System.getProperty("line.separator");

		return osInfo;
	}

	/**
	 * Runs AdminMix.jar from the working directory with the javaw found by getJavawPath, as a
	 * separate process that is not waited for.
	 */
	public static void launchAdminMix() {
		try {
			String javawPath = getJavawPath();
			if (javawPath == null) {
				String[] cmd = new String[3];
				cmd[0] = "javaw";
				cmd[1] = "-jar";
				cmd[2] = "AdminMix.jar";
				Runtime.getRuntime().exec(cmd);
			} else {
				String[] cmd = new String[3];
				cmd[0] = javawPath;
				cmd[1] = "-jar";
				cmd[2] = "AdminMix.jar";
				Runtime.getRuntime().exec(cmd);
			}
		} catch (Exception ex) {
			logDebug(ex.getMessage());
		}
	}

	/**
	 * Messages reach the index service logger only when debugEnabled is set; otherwise they are
	 * dropped.
	 */
	public static void logDebug(String msg) {
		if (debugEnabled) {
			IndexService.getLogger().info(msg);
		} else {
			if (debugEnabled) {
				System.out.println(msg);
			}
		}
	}

	public static void logInfo(String msg) {
		LogService.getLogger().info(msg);
	}

	/**
	 * Logs when running in server mode even if debug output is off.
	 */
	public static void logIfEnabled(String msg, boolean isServerMode) {
		if (isServerMode || debugEnabled) {
			IndexService.getLogger().info(msg);
		}
	}

	/**
	 * Logs at SEVERE level when the cloud flag is set or debug output is on.
	 */
	public static void logSevere(String msg, boolean isCloudService) {
		if (isCloudService || debugEnabled) {
			IndexService.getLogger().log(Level.SEVERE, msg);
		}
	}

	/**
	 * Deletes every immediate subdirectory whose name is a 13-digit number, the form createWorkDir
	 * gives a current millisecond timestamp. Other entries are left alone.
	 */
	public static void deleteOldDirs(String dirPath) {
		File work = new File(dirPath);
		if (work.exists() && work.isDirectory()) {
			File[] files = work.listFiles();
			if (files != null) {
				for (int i = 0, l = files.length; i < l; ++i) {
					if (files[i] != null && files[i].isDirectory() && isTimestampDirName(files[i].getName())) {
						FileUtils.deleteQuietly(files[i]);
					}
				}
			}
		}
	}

	public static boolean isTimestampDirName(String name) {
		boolean isUnknownDir = false;
		// Character.isDigit also accepts non-ASCII digits, so the test is exactly 13 characters,
		// each of them a Unicode digit.
		if (name.length() == 13) {
			if (isAllDigits(name)) {
				isUnknownDir = true;
			}
		}
		return isUnknownDir;
	}

	private static boolean isAllDigits(String name) {
		for (int i = 0; i < name.length(); ++i) {
			if (!Character.isDigit(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isWindows7() {
		String osName = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		// Both the name and the 6.1 version must match exactly.
		return "Windows 7".equals(osName) && "6.1".equals(osVersion);
	}

	private static int clampMin(int value, int amount) {
		int result = value - amount;
		if (result < 1) {
			result = 1;
		}
		return result;
	}

	/**
	 * End of a context window, capped at limit. For example, hit 99 with 3 context lines and limit
	 * 100 gives 100.
	 */
	private static int clampMax(int value, int amount, int limit) {
		int result = value + amount;
		if (result > limit) {
			result = limit;
		}
		return result;
	}

	/**
	 * Groups hit lines whose context windows overlap or touch into one flat Vector. Each group is
	 * its element count, then the window start, the hit lines, and the window end. For hits 10, 12
	 * and 30 with 3 context lines, the result is 4,7,10,12,15 then 3,27,30,33. Null or empty input
	 * returns null.
	 */
	public static Vector buildRanges(int[] lineNumbers, int contextLines, int maxLine) {
		Vector result = null;
		if (lineNumbers == null || lineNumbers.length == 0) {
			return result;
		}

		// Sorts the caller's array in place; the merge below depends on ascending order.
		Arrays.sort(lineNumbers);
		result = new Vector();
		Vector rangeVec = new Vector();
		int end = 0;
		for (int i = 0; i < lineNumbers.length; i++) {
			int start = clampMin(lineNumbers[i], contextLines);
			int currEnd = clampMax(lineNumbers[i], contextLines, maxLine);

			if (i == 0) {
				end = currEnd;
				rangeVec.add(Integer.valueOf(start));
				rangeVec.add(Integer.valueOf(lineNumbers[i]));
			} else {
				// This window starts before the running end, so the hit joins the open group and
				// the end moves to this hit's window end.
				if (end >= start) {
					rangeVec.add(Integer.valueOf(lineNumbers[i]));
					end = currEnd;
				} else {
					// A gap was found: the open group is closed with its end and emitted behind
					// its size, and a new group starts with this hit.
					rangeVec.add(Integer.valueOf(end));
					result.add(Integer.valueOf(rangeVec.size()));
					result.addAll(rangeVec);
					rangeVec.removeAllElements();
					end = currEnd;
					rangeVec.add(Integer.valueOf(start));
					rangeVec.add(Integer.valueOf(lineNumbers[i]));
				}
			}
		}
		// The last open group is never closed inside the loop, so it is emitted here.
		rangeVec.add(Integer.valueOf(end));
		result.add(Integer.valueOf(rangeVec.size()));
		result.addAll(rangeVec);

		return result;
	}

	public static String getFileExtension(String filePath) {
		// Returns the text after the last dot of the name, or an empty string when there is none.
		return FilenameUtils.getExtension(filePath);
	}

	/**
	 * Returns the part after the last platform separator, or an empty string when the path has
	 * none, even if the path is a bare file name.
	 */
	public static String getFileName(String filePath) {
		String fileName = "";
		int nIndex = filePath.lastIndexOf(File.separator);
		if (nIndex != -1) {
			fileName = filePath.substring(nIndex + 1);
		}

		return fileName;
	}

	public static String formatModified(File f) {
		return formatTime(f.lastModified());
	}

	public static long getLastModified(File f) {
		return f.lastModified();
	}

	/**
	 * Picks the largest unit where the value is at least 1. For example, 1536 bytes gives log1024
	 * of about 1.06, so the unit index is 1 and the result is "1.5 KB". Zero or negative sizes
	 * return "0".
	 */
	public static String formatFileSize(File file) {
		long size = file.length();
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#")
				.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	public static String canonicalPathOf(File file) throws IOException {
		return file.getCanonicalPath();
	}

	public static boolean endsWithIgnoreCase(String strOriginal, String strMatch) {
		return strOriginal.toLowerCase().endsWith(strMatch.toLowerCase());
	}

	public static String formatTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		return sdfDate.format(date);
	}

	/**
	 * Adds one separator only when objBase does not already end with one; on Windows, C:\a with b
	 * gives C:\a\b.
	 */
	public static String joinPath(String objBase, String objPath) {
		String ret = "";

		if (objBase.endsWith(File.separator)) {
			ret = objBase + objPath;
		} else {
			ret = objBase + File.separator + objPath;
		}

		return ret;
	}

	public static String ensureTrailingSeparator(String objPath) {
		String ret = objPath;

		if (!objPath.endsWith(File.separator)) {
			ret = objPath + File.separator;
		} else {
			ret = objPath;
		}

		return ret;
	}

	/**
	 * Cuts the AppData folder path just after "appdata", matched without regard to case, then
	 * appends the shortcuts subfolder. The path is returned only if that directory exists;
	 * otherwise, or when appdata is missing or at position 0, the result is empty.
	 */
	public static String getStartMenuPath() {
		String ret = "";

		String appDataPath = getSpecialFolderPath("AppData");
		if (!appDataPath.isEmpty()) {

			final String token = "appdata";
			int nPos = appDataPath.toLowerCase().indexOf("appdata");
			if (nPos <= 0) {
				return ret;
			}
			appDataPath = appDataPath.substring(0, nPos + token.length());
			appDataPath += "\\Local\\Microsoft\\Windows\\Application Shortcuts\\";
			File f = new File(appDataPath);
			boolean ok = f.isDirectory();
			if (ok) {
				ret = appDataPath;
			}
		}
		return ret;
	}

	/**
	 * Writes a one-line VBScript that echoes WshShell.SpecialFolders for the given name, runs it
	 * with cscript, and returns the first line of output. It returns an empty string if anything
	 * throws.
	 */
	public static String getSpecialFolderPath(String shellName) {
		String mydoc = "";
		File f = null;
		try {
			f = File.createTempFile("getpath", ".vbs");
			FileWriter fw = new FileWriter(f);

			fw.write("Set WshShell = WScript.CreateObject(\"WScript.Shell\")\n"
					+ "wscript.echo WshShell.SpecialFolders(\"" + escapeVbsString(shellName) + "\")\n" + "Set WSHShell = Nothing\n");

			fw.close();

			Process p = Runtime.getRuntime().exec(new String[] { "cscript", "//NoLogo", f.getPath() });

			// cscript output is decoded as Shift_JIS, not with the platform default.
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream(), "Shift_JIS"));
			mydoc = input.readLine();
			input.close();
			f.delete();
		} catch (Exception e) {
			logDebug(e.getMessage());
			e.printStackTrace();
		}
		return mydoc;
	}

	/**
	 * Writes and runs a VBScript that saves a Windows shortcut with the given target, working
	 * folder, icon and description. It returns false when a line of cscript's error output
	 * contains one of the error keywords.
	 */
	public static boolean createShortcut(String sourceFile, String workingPath, String linkLocation, String iconPath,
			String linkDescription) {
		boolean chkError = true;
		File f = null;

		try {
			// create temporary file like "[Users]\[user]\AppData\Local\Temp\createlink4416161626970096127.vbs"
			f = File.createTempFile("createlink", ".vbs");
			f.deleteOnExit();
			String scriptContent = "Set wshShell = WScript.CreateObject(\"WScript.Shell\")\n" + "set shortcut = wshShell.CreateShortcut(\""
					+ escapeVbsString(linkLocation) + "\")\n" + "shortcut.Description = \"" + escapeVbsString(linkDescription) + "\"\n"
					+ "shortcut.TargetPath = \"" + escapeVbsString(sourceFile) + "\"\n" + "shortcut.IconLocation = \"" + escapeVbsString(iconPath) + "\"\n"
					+ "shortcut.WorkingDirectory=\"" + escapeVbsString(workingPath) + "\"\n" + "shortcut.Save";
			// Written in scriptEncoding so that non-ASCII paths reach cscript in the charset it
			// reads.
			FileUtils.write(f, scriptContent, scriptEncoding);
			logDebug(scriptContent);
			Process p = Runtime.getRuntime().exec(new String[] { "cscript", "//NoLogo", f.getPath() });

			String line = null;
			// Only the error stream is read; the loop stops at the first line containing an error
			// keyword.
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			while ((line = input.readLine()) != null) {
				if (line.contains(errorKeyword) || line.contains(errorKeywordJp)) {
					chkError = false;
					break;
				}
			}
			input.close();
			f.delete();
		} catch (Exception e) {
			logDebug(e.getMessage());
			e.printStackTrace();
		}
		return chkError;
	}

	// double quotes are escaped by doubling them inside a VBScript string literal
	private static String escapeVbsString(String text) {
		// For example, a"b becomes a""b. String.valueOf turns a null argument into the text null
		// instead of failing.
		return String.valueOf(text).replace("\"", "\"\"");
	}

	/**
	 * Opens the presentation in a visible PowerPoint through a generated VBScript. It colors
	 * matches of the keyword blue in table cells and text frames, walking each paragraph list from
	 * last to first. It returns false when cscript reports an error keyword.
	 */
	public static boolean openPptWithHighlight(String strSrcFile, String strKeyword) {
		boolean chkError = true;
		File f = null;

		try {
			// Both values go inside VBScript string literals, so embedded quotes are doubled
			// first.
			strKeyword = escapeVbsString(strKeyword);
			strSrcFile = escapeVbsString(strSrcFile);
			// create temporary file like "[Users]\[user]\AppData\Local\Temp\OpenPpt4416161626970096127.vbs"
			f = File.createTempFile("OpenPpt", ".vbs");
			f.deleteOnExit();
			String strScriptContent = "Set a = CreateObject(\"Powerpoint.Application\")" + "\na.visible = true" + "\na.Presentations.Open(\""
					+ strSrcFile + "\")" + "\nFor Each sld In a.ActivePresentation.Slides" + "\nFor Each shp In sld.Shapes"
					+ "\nIf shp.HasTable Then" + "\nrowNum = shp.Table.Rows.Count" + "\ncolNum = shp.Table.Columns.Count"
					+ "\nFor r = 1 To rowNum Step 1" + "\nFor c = 1 To colnum Step 1" + "\nIf shp.Table.Cell(r,c).Shape.HasTextFrame Then"
					+ "\nIf shp.Table.Cell(r,c).Shape.TextFrame.HasText Then" + "\nFor n = shp.Table.Cell(r,c).Shape.TextFrame.TextRange.Count To 1 Step -1"
					+ "\nSet FindText = shp.Table.Cell(r,c).Shape.TextFrame.TextRange.Paragraphs(n)" + "\nSet FoundText = FindText.Find(\""
					+ strKeyword + "\")" + "\nIf Not FoundText Is Nothing Then" + "\nFoundText.Font.Color = RGB(0,0,255)" + "\nSet FoundText = Nothing"
					+ "\nEnd If" + "\nnext" + "\nEnd if" + "\nEnd if" + "\nnext" + "\nnext" + "\nEnd if" + "\nIf shp.HasTextFrame Then"
					+ "\nSet OrigText = shp.TextFrame.TextRange" + "\nFor n = OrigText.Paragraphs.Count To 1 Step -1"
					+ "\nSet FindText = OrigText.Paragraphs(n)" + "\nSet FoundText = FindText.Find(\"" + strKeyword + "\")"
					+ "\nIf Not FoundText Is Nothing Then" + "\nFoundText.Font.Color = RGB(0,0,255)" + "\nSet FoundText = Nothing"
					+ "\nEnd If" + "\nnext" + "\nEnd if" + "\nnext" + "\nnext" + "\nset OrigText = Nothing" + "\nset FindText = Nothing"
					+ "\n";

			FileUtils.write(f, strScriptContent, scriptEncoding);

			Process p = Runtime.getRuntime().exec(new String[] { "cscript", "//NoLogo", f.getPath() });

			BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line = null;
			while ((line = input.readLine()) != null) {
				if (line.contains(errorKeyword) || line.contains(errorKeywordJp)) {
					chkError = false;
					break;
				}
			}
			input.close();
			f.delete();
		} catch (Exception e) {
			logDebug(e.getMessage());
			e.printStackTrace();
		}

		return chkError;

	}

	/**
	 * Opens the document in a visible Word and repeats Find.Execute forward until nothing more is
	 * found, making each match blue and bold. It returns false when cscript reports an error
	 * keyword.
	 */
	public static boolean openWordWithHighlight(String strSrcFile, String strKeyword) {
		boolean chkError = true;
		File f = null;

		try {
			strKeyword = escapeVbsString(strKeyword);
			strSrcFile = escapeVbsString(strSrcFile);
			// create temporary file like "[Users]\[user]\AppData\Local\Temp\OpenWord4416161626970096127.vbs"
			f = File.createTempFile("OpenWord", ".vbs");
			f.deleteOnExit();
			String strScriptContent = "Set a = CreateObject(\"Word.Application\")" + "\nSet w = a.Documents.Open(\"" + strSrcFile + "\")"
					+ "\na.visible = true" + "\na.Selection.Find.Forward = True" + "\na.Selection.Find.MatchWildcards = False"
					+ "\na.Selection.Find.Text = \"" + strKeyword + "\"" + "\nDo while True" + "\na.Selection.Find.Execute"
					+ "\nIF a.Selection.Find.Found then" + "\na.Selection.Range.Font.Color = RGB(0,0,255)"
					+ "\na.Selection.Range.Font.Bold = True" + "\nElse" + "\nExit Do" + "\nEnd If" + "\nLoop" + "\n";

			FileUtils.write(f, strScriptContent, scriptEncoding);

			Process p = Runtime.getRuntime().exec(new String[] { "cscript", "//NoLogo", f.getPath() });

			BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line = null;
			while ((line = input.readLine()) != null) {
				if (line.contains(errorKeyword) || line.contains(errorKeywordJp)) {
					chkError = false;
					break;
				}
			}
			input.close();
			f.delete();
		} catch (Exception e) {
			logDebug(e.getMessage());
			e.printStackTrace();
		}

		return chkError;

	}

	/**
	 * Opens the workbook in a visible Excel. For each sheet it repeats Cells.Find, starting from
	 * A1, with the fixed lookup arguments shown, and colors each found cell blue. The loop stops
	 * when nothing is found or the search comes back to the first found address.
	 */
	public static boolean openExcelWithHighlight(String strSrcFile, String strKeyword) {
		boolean chkError = true;
		File f = null;

		try {
			strKeyword = escapeVbsString(strKeyword);
			strSrcFile = escapeVbsString(strSrcFile);
			f = File.createTempFile("OpenExcel", ".vbs");
			f.deleteOnExit();

			String strScriptContent = "Set a = CreateObject(\"Excel.Application\")" + "\nSet w = a.Workbooks.Open(\"" + strSrcFile + "\")"
					+ "\na.visible = true" + "\nfor each objWorkSheet in w.Sheets" + "\nobjWorkSheet.Activate"
					+ "\ndim objCell" + "\nset objCell = objWorkSheet.Cells(1,\"A\")" + "\ndim firstCell"
					+ "\nset firstCell = Nothing" + "\nDo " + "\n set objCell=objWorkSheet.Cells.Find(\""
					+ strKeyword + "\",objCell,-4123,2,1,1,False,False)" + "\nif objCell is Nothing then"
					+ "\nexit do " + "\nend if" + "\nif firstCell is Nothing then" + "\nobjCell.Font.Color = RGB(0,0,255)"
					+ "\nset firstCell = objCell" + "\nElseIf objCell.Address <> firstCell.Address then"
					+ "\nobjCell.Font.Color = RGB(0,0,255)" + "\nelse " + "\nexit do" + "\nend if" + "\nloop " + "\nnext "
					+ "\n";

			FileUtils.write(f, strScriptContent, scriptEncoding);

			Process p = Runtime.getRuntime().exec(new String[] { "cscript", "//NoLogo", f.getPath() });

			BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line = null;
			while ((line = input.readLine()) != null) {
				if (line.contains(errorKeyword) || line.contains(errorKeywordJp)) {
					chkError = false;
					break;
				}
			}
			input.close();
			f.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
			logDebug(ex.getMessage());
		}

		return chkError;

	}

	/**
	 * Puts the given objects on the system clipboard as plain text, using the default Display.
	 */
	public static void copyObjectsToClipboard(Object[] objItems) {
		// Eclipse API
		Clipboard clipboard = new Clipboard(Display.getDefault());
		TextTransfer SimpleTextTransfer = TextTransfer.getInstance();
		clipboard.setContents(objItems, new Transfer[] { SimpleTextTransfer });
	}

	/**
	 * Opens Explorer on the folder itself when given a directory, or on the parent folder when
	 * given a file.
	 */
	public static void openInExplorer(File fle) throws IOException {
		String path = fle.getParent();
		if (fle.isDirectory()) {
			path = fle.getCanonicalPath();
		}
		String[] cmd = { "explorer", path };
		Runtime.getRuntime().exec(cmd);
	}

	/**
	 * Tries to open the file with the keyword highlighted, only when both flags are set and the
	 * keyword is not null. PDF goes to the associated viewer with a search argument, while Word,
	 * PowerPoint and Excel files go to the VBScript helpers. When nothing reports success, the
	 * file opens with its default program.
	 */
	public static void openFileWithHighlight(boolean isLaunchWithKeyword, String strKeyword, String fullPath,
			boolean isInterface) {
		boolean chkHighlighted = false;
		try {
			if (isLaunchWithKeyword && isInterface && strKeyword != null) {
				// Keywords with a space, and an empty quoted keyword, skip highlighting and go
				// straight to the default launch.
				if (strKeyword.contains(" ") || strKeyword.equals("\"\"")) {
					chkHighlighted = false;
				} else {
					if (strKeyword.startsWith("\"") && strKeyword.endsWith("\"")) {
						strKeyword = strKeyword.substring(1, strKeyword.length() - 1);
					}

					// Only the path ending is compared, without regard to case. For PDF, success
					// is assumed as soon as the command is built.
					if (SearchHelper.endsWithIgnoreCase(fullPath, "pdf")) {
						chkHighlighted = true;
						// try to launch pdf viewer
						String pdfInfo = getPdfViewerPath();
						String[] command2 = { pdfInfo, "/A", "search=" + strKeyword, fullPath };
						if (pdfInfo.toLowerCase().endsWith("acrord32.exe") || pdfInfo.toLowerCase().endsWith("acrobat.exe")) {
							command2 = new String[] { pdfInfo, "/A", "search=" + escapeUnicode(strKeyword), fullPath };
						}

						Runtime.getRuntime().exec(command2);
					} else if (SearchHelper.endsWithIgnoreCase(fullPath, "doc")
							|| SearchHelper.endsWithIgnoreCase(fullPath, "docx")) {
						chkHighlighted = openWordWithHighlight(fullPath, strKeyword);
					} else if (SearchHelper.endsWithIgnoreCase(fullPath, "ppt")
							|| SearchHelper.endsWithIgnoreCase(fullPath, "pptx")) {
						chkHighlighted = openPptWithHighlight(fullPath, strKeyword);
					} else if (SearchHelper.endsWithIgnoreCase(fullPath, "xls")
							|| SearchHelper.endsWithIgnoreCase(fullPath, "xlsx")) {
						chkHighlighted = openExcelWithHighlight(fullPath, strKeyword);
					}
				}
			}

			// Runs when highlighting was not tried or a helper returned false.
			if (!chkHighlighted) {
				Program.launch(fullPath);
			}
		} catch (Throwable ex) {
			// Any Throwable, checked or not, is rethrown unchanged without being declared or
			// wrapped.
			throw sneakyThrow(ex);
		}

	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler requires no throws
		// clause, while the original exception object is what is actually thrown.
		throw (T) thrown;
	}

	private static String escapeUnicode(String input) {
		StringBuilder b = new StringBuilder(input.length());
		Formatter f = new Formatter(b);
		for (char c : input.toCharArray()) {
			if (c < 128) {
				b.append(c);
			} else {
				f.format("\\u%04x", (int) c);
			}
		}
		return b.toString();
	}

	/**
	 * The longest matching white-list folder sets a true result, and a longer matching black-list
	 * folder then turns it false. For C:\docs\private\x.txt, white list C:\docs and black list
	 * C:\docs\private give false, while black list C:\ alone would keep it true.
	 */
	public static boolean matchesAnyPattern(String strFullPath, String[] strWhiteFolders,
			String[] strBlackFolders) {
		boolean exitCode = false;
		// check if it match any folder in the white list
		String strMatched = "";
		for (String strWhite : strWhiteFolders) {
			// Containment is case-sensitive. Only the exact-equality alternative ignores case, and
			// it lets the white-list folder itself match.
			if (strFullPath.indexOf(SearchHelper.ensureTrailingSeparator(strWhite)) != -1
					|| strFullPath.equalsIgnoreCase(strWhite)) {
				if (strWhite.length() > strMatched.length()) {
					strMatched = strWhite;
					exitCode = true;
				}
			}
		}

		// try to exclude folders that is in the black list
		if (strBlackFolders == null || strBlackFolders.length == 0) {
			return exitCode;
		}

		for (String strBlack : strBlackFolders) {
			// A black-list entry counts only when it is longer than the best match so far, so a
			// nested white-list folder can override a broader black-list folder.
			if (strFullPath.indexOf(SearchHelper.ensureTrailingSeparator(strBlack)) != -1) {
				if (strBlack.length() > strMatched.length()) {
					strMatched = strBlack;
					exitCode = false;
				}
			}
		}
		return exitCode;
	}

	/**
	 * An empty list accepts everything. Otherwise ".ext;" must appear in the list with a semicolon
	 * appended; for example ".txt;.doc" accepts a.TXT because both sides are lowercased.
	 */
	public static boolean matchesExtension(String fullPath, String fileList) {
		boolean chkMatched = false;
		if (fileList.isEmpty()) {
			return true;
		}
		String strExtension = "." + SearchHelper.getFileExtension(fullPath) + ";";
		String strFileList = fileList.toLowerCase() + ";";
		if (strFileList.contains(strExtension.toLowerCase())) {
			chkMatched = true;
		}
		return chkMatched;
	}

	/**
	 * Returns false for a null array; otherwise returns true on the first element equal to str,
	 * ignoring case.
	 */
	public static boolean containsIgnoreCase(String str, String[] searchs) {
		if (searchs == null) {
			return false;
		}
		for (String search : searchs) {
			if (str.equalsIgnoreCase(search)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A separator is added to the parent before the case-insensitive prefix test, so C:\Temp
	 * matches C:\Temp\a.txt but not C:\Temp2\a.txt. An empty path on either side gives false.
	 */
	private static boolean isUnderFolder(String childPath, String parentPath) {
		if (!parentPath.isEmpty() && !childPath.isEmpty()) {
			if (!parentPath.endsWith(File.separator)) {
				parentPath += File.separator;
			}

			if (childPath.toLowerCase().startsWith(parentPath.toLowerCase())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks are tried in order: names starting with ~ are excluded; when chkUneditable is false,
	 * files under TMP or TEMP, WINDIR, or the excluded folder are excluded too. Then the user's
	 * excluded patterns exclude, the built-in archive, binary and media list gives name-only
	 * indexing, and everything else gets name and content indexing.
	 */
	public static IndexMode classifyIndexability(String strPath, String excludingFiles, String excludingFolders,
			boolean chkUneditable) {
		String fileName = SearchHelper.getFileName(strPath);
		if (fileName != null && fileName.length() != 0 && fileName.startsWith("~")) {
			return IndexMode.Excluded;
		}

		if (!chkUneditable) {
			String tmpPath = System.getenv("TMP");
			if (tmpPath.isEmpty()) {
				tmpPath = System.getenv("TEMP");
			}

			if (!tmpPath.isEmpty()) {
				if (isUnderFolder(strPath, tmpPath)) {
					return IndexMode.Excluded;
				}
			}

			String winPath = System.getenv("WINDIR");
			if (isUnderFolder(strPath, winPath)) {
				return IndexMode.Excluded;
			}

			if (isUnderFolder(strPath, excludingFolders)) {
				return IndexMode.Excluded;
			}
		}

		String strExcludingExtensions = "";
		if (excludingFiles != null && !excludingFiles.trim().isEmpty()) {
			// A trailing semicolon is added so the last pattern in the list can match the "*.ext;"
			// form that matchesGlobList searches for.
			strExcludingExtensions = excludingFiles.toLowerCase() + ";";
		}

		if (matchesGlobList(strPath, strExcludingExtensions)) {
			return IndexMode.Excluded;
		}

		String binaryExtensions = "*.gem;*.xlk;*.wbk;*.tmp;*.bz2;*.bzip;*.gzip;*.tar;*.gz;*.jar;*.zip;*.lzh;*.rar;*.arj;*.ace;*.7z;*.iso;*.dll;*.exe;*.fon;*.ttf;*.cab;*.gca;*.z;*.msi;*.db;*.war;*.data;*.ttc;*.jpg;*.png;*.tif;*.gif;*.bmp;*.mp4;*.mov;*.avi;*.flv;*.fli;*.mp3;*.svn-base;";

		if (matchesGlobList(strPath, binaryExtensions)) {
			return IndexMode.NameOnlyIndexable;
		}

		return IndexMode.NameContentIndexable;
	}

	/**
	 * Matches when "*.ext;" for the path's extension, or the full path wrapped in semicolons,
	 * appears in the list, all without regard to case. For example C:\a\b.ZIP matches a list
	 * containing *.zip;.
	 */
	public static boolean matchesGlobList(String fullPath, String globListSemicolon) {
		boolean chkMatched = false;
		String ext = SearchHelper.getFileExtension(fullPath);
		if (!ext.isEmpty()) {
			String strExtension = "*." + ext.trim() + ";";
			if (globListSemicolon.toLowerCase().contains(strExtension.toLowerCase())) {
				return true;
			}
		}

		// Wrapping the path in semicolons keeps it from matching as part of a longer path in the
		// list.
		String strFormattedFullPath = ";" + fullPath + ";";
		if (globListSemicolon.toLowerCase().contains(strFormattedFullPath.toLowerCase())) {
			return true;
		}

		return chkMatched;
	}

	/**
	 * The link file name comes from the StartUpLink translation, so removal finds the same name
	 * createStartupLink used.
	 */
	public static void removeStartupLink(String desPath) {
		Translator t = Translator.getInstance();
		// remove link of this application
		String desLinkPath = joinPath(desPath, t.translate("StartUpLink"));

		File desKaiseService = new File(desLinkPath);
		if (desKaiseService.exists()) {
			FileUtils.deleteQuietly(desKaiseService);
		}
	}

	/**
	 * A configured value of 0 means two thirds of the InitJVMMem translation, computed with
	 * integer division: 1536 gives 1024. Any other value is used as is.
	 */
	private static String getJvmMemory() {
		XmlConfig config = XmlConfig.getInstance("config.xml");
		int iMin = config.getJvmIndexMem();
		String jvmMem = "";
		if (iMin == 0) {
			Translator t = Translator.getInstance();
			int nMaxMem = Integer.valueOf(t.translate("InitJVMMem"));
			jvmMem = String.valueOf(nMaxMem * 2 / 3);
		} else {
			jvmMem = String.valueOf(iMin);
		}
		return jvmMem;
	}

	/**
	 * In service mode it registers the index service if sc reports it missing, and starts it when
	 * the stored progress is "100". In any other mode it runs the unregister script whenever the
	 * service is installed, running or not. State codes come from queryServiceState.
	 */
	public static void startBackgroundServices() {
		try {
			XmlConfig config = XmlConfig.getInstance("config.xml");
			int resident = config.getResidentMode();
			if (resident == ScheduleMode.SERVICE.ordinal()) {
				int exitCode = SearchHelper.queryServiceState(SearchHelper.indexServiceName);
				switch (exitCode) {
				case 0:
					String regScript = SearchHelper.registerServiceScript;
					String jvmMem = getJvmMemory();
					// The JVM memory value is passed to the register script as its argument.
					Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "start " + regScript, jvmMem });

					String progress = XmlConfig.getInstance("config.xml").getProgress();
					if ("100".equals(progress)) {
						String runScript = SearchHelper.runServiceScript;
						Runtime.getRuntime().exec("cmd /c start " + runScript);
					}
					break;
				case 1:
					String progress2 = XmlConfig.getInstance("config.xml").getProgress();
					if ("100".equals(progress2)) {
						String runScript = SearchHelper.runServiceScript;
						Runtime.getRuntime().exec("cmd /c start " + runScript);
					}
					break;
				case 2:
					break;
				default:
					break;
				}
			} else { // stop index service if it's running
				String scriptName = SearchHelper.unregisterServiceScript;
				int exitCode = queryServiceState(indexServiceName);
				switch (exitCode) {
				case 0: // non-existed or failure to install
					break;
				case 1:// installed, and not running
					Runtime.getRuntime().exec("cmd /c start " + scriptName);
					break;
				case 2:// installed, and running
					Runtime.getRuntime().exec("cmd /c start " + scriptName);
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Replaces any old startup link with a new shortcut. The target is searchplusplus.exe in the
	 * parent of the working directory, the working directory is the current one, and the icon path
	 * is resolved against it.
	 */
	public static void createStartupLink(String desPath, String iconPath) {
		try {
			Translator t = Translator.getInstance();
			// remove link of this application
			String desLinkPath = joinPath(desPath, t.translate("StartUpLink"));

			File desKaiseService = new File(desLinkPath);
			if (desKaiseService.exists()) {
				FileUtils.deleteQuietly(desKaiseService);
			}

			String strCurrentDir = new File(".").getCanonicalPath();
			iconPath = joinPath(strCurrentDir, iconPath); // icon path
			String linkDescription = "SearchPlusPlus link";
			String workingPath = strCurrentDir;// working path
			String strSrcPath = new File("..").getCanonicalPath();
			String sourceFile = joinPath(strSrcPath, "searchplusplus.exe");

			createShortcut(sourceFile, workingPath, desLinkPath, iconPath, linkDescription);
		} catch (Exception ex) {
			logDebug("failed in copy file to startup folder." + ex.getMessage());
		}

	}

	/**
	 * HotkeyListener wraps the callback. Installing again while a hook exists does nothing, so the
	 * same callback keeps being used until removeKeyHook runs.
	 */
	public static void installKeyHook(final TrayCallback callback) {
		if (keyboardMonitor == null) {
			keyboardMonitor = KeyBoardMonitor.getInstance();
			keyboardMonitor.setSystemKBListener(new HotkeyListener(callback));
			logDebug("Hook Installed.");
			keyboardMonitor.enableMonitor();
		}
	}

	/**
	 * Clearing the field lets a later installKeyHook create and enable a new monitor.
	 */
	public static void removeKeyHook() {
		if (keyboardMonitor != null) {
			keyboardMonitor.disableMonitor();
			keyboardMonitor = null;
			logDebug("Hook Uninstalled.");
		}
	}

	/**
	 * Returns true when any live thread in the current thread group has exactly this name.
	 */
	public static boolean isThreadRunning(String threadName) {
		boolean chkRunning = false;
		int count = Thread.activeCount();
		Thread threads[] = new Thread[count];
		// threads that ended since activeCount are not in the array
		count = Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			if (threadName.equals(threads[i].getName())) {
				chkRunning = true;
				break;
			}
		}
		return chkRunning;
	}

	/**
	 * Renames every enumerated thread whose name equals oriName, not just the first one found.
	 */
	public static void renameThread(String oriName, String newName) {
		int count = Thread.activeCount();
		Thread threads[] = new Thread[count];
		Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			if (oriName.equals(threads[i].getName())) {
				threads[i].setName(newName);
			}
		}
	}

	/**
	 * Asks Windows for association data of the given type for key. It retries once with the size
	 * Windows reports when the first buffer is too small, and optionally expands environment
	 * variables. It returns null when the query fails.
	 */
	private static String queryAssociation(int type, TCHAR key, boolean expand) {
		TCHAR buffer = new TCHAR(0, 1024);
		// assumption: assoc data size is not > 1K
		int[] length = new int[1];
		length[0] = buffer.length();
		// ASSOCF_NOTRUNCATE | ASSOCF_INIT_IGNOREUNKNOWN
		int flags = 1056;
		int result = OS.AssocQueryString(flags, type, key, null, buffer, length);
		// E_POINTER: the buffer was too small
		if (result == -2147467261) {
			buffer = new TCHAR(0, length[0]);
			result = OS.AssocQueryString(flags, type, key, null, buffer, length);
		}
		if (result == 0) {
			if (expand) {
				// Called with no destination it returns the required size including the
				// terminating null, which is why that character is dropped below.
				final int size = OS.ExpandEnvironmentStrings(buffer, null, 0);
				if (size == 0)
					return ""; //$NON-NLS-1$
				TCHAR dest = new TCHAR(0, size);
				OS.ExpandEnvironmentStrings(buffer, dest, size);
				return dest.toString(0, Math.max(0, size - 1));
			}
			// length holds the character count including the terminating null, so one is
			// subtracted.
			return buffer.toString(0, Math.max(0, length[0] - 1));
		}
		return null;
	}

	/**
	 * Reduces the open command registered for .pdf to the executable path. For example
	 * "C:\P\viewer.exe" "%1" gives C:\P\viewer.exe, and an unquoted command is cut right after
	 * .exe. It can return null when no association is found.
	 */
	public static String getPdfViewerPath() {
		String strApp = null;
		String pdf = ".pdf";
		TCHAR k = new TCHAR(0, pdf, true);
		// ASSOCSTR_COMMAND
		strApp = queryAssociation(1, k, true);
		if (strApp != null && strApp.length() != 0) {
			if (strApp.startsWith("\"")) {
				int nEnd = strApp.toLowerCase().indexOf(".exe\"");
				if (nEnd != -1) {
					strApp = strApp.substring(1, nEnd + 4);
				}
			} else {
				int nEnd = strApp.toLowerCase().indexOf(".exe");
				if (nEnd != -1) {
					strApp = strApp.substring(0, nEnd + 4);
				}
			}
		}
		return strApp;
	}

	/**
	 * Throws an IOException whose message is a translated text for the first failed check. Callers
	 * compare that message with the customize_destFile_exist translation to tell a name conflict
	 * from other errors, so the check order and message keys matter.
	 */
	private static void validateCopy(File src, File dest, boolean chkFile) throws IOException {
		Translator t = Translator.getInstance();
		// Validate the source file exists
		if (src == null) {
			throw new IOException(t.translate("customize_src_null"));
		} else if (!src.exists()) {
			throw new IOException(t.translate("customize_src_not_exist"));
		}

		// if src is file
		if (chkFile) {
			// Validate the source file is not a directory
			if (src.isDirectory()) {
				throw new IOException(t.translate("customize_src_is_directory"));
			}
		} else { // if src is directory
			// Validate the source file is a directory
			if (!src.isDirectory()) {
				throw new IOException(t.translate("customize_src_not_directory"));
			}
		}

		// Validate that the destination directory exists
		if (dest == null) {
			throw new IOException(t.translate("customize_dest_null"));
		} else if (!dest.exists()) {
			throw new IOException(t.translate("customize_dest_not_exist"));
		} else if (!dest.isDirectory()) {
			throw new IOException(t.translate("customize_dest_not_directory"));
			/*
			 * Validate the destination directory is writeable - symbolic links and such.
			 */
		} else if (!dest.canWrite()) {
			throw new IOException(t.translate("customize_dest_not_writable"));
		}
		/*
		 * Validate that the source and destination directories are not the same.
		 */
		File destfile = new File(dest, src.getName());
		// Canonical paths catch the case where the target would be the source itself, even through
		// a different spelling of the path.
		if (src.getCanonicalPath().equals(destfile.getCanonicalPath())) {
			throw new IOException(t.translate("customize_src_dest_same"));
		}

		// make sure the destination is writeable
		if (destfile.exists()) { // destination file exists
			if (destfile.canWrite()) {
				throw new IOException(t.translate("customize_destFile_exist"));
			} else {
				throw new IOException(t.translate("customize_destFile_exist_readonly"));
			}
		} else { // destination file does not exist
			// When no file is in the way, the target is created and deleted again to prove the
			// folder accepts new files.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(destfile);
			} catch (FileNotFoundException ex) {
				logDebug(ex.getMessage());
				throw new IOException(t.translate("customize_access_denied"));
			} finally {
				if (fos != null) {
					fos.close();
					destfile.delete();
				}
			}
		}
	}

	/**
	 * Shared with the copy prompt task, which stores the user's answer here during syncExec;
	 * copyFileOrPrompt reads it right after.
	 */
	static int lastCopyMode;

	/**
	 * Appends or increments a number in parentheses until no file of that name exists: report.txt
	 * becomes report(1).txt, then report(2).txt if that one exists too.
	 */
	private static String makeUniqueName(String strSrcFile, String strDestitionDir) {
		String strDstFileNewName = "";
		int nIndex = 0;
		do {
			String strDstFileFullNewPath = strDestitionDir;
			String strName = FilenameUtils.getBaseName(strSrcFile);
			String strExt = FilenameUtils.getExtension(strSrcFile);

			// A name already ending in "(n)" has n increased by one; a non-numeric value inside
			// the parentheses just increases the counter by one.
			if (strName.endsWith(")")) {
				// trim the number and try to increase it
				int nPlace = strName.lastIndexOf("(");
				String strNumber = strName.substring(nPlace + 1, strName.length() - 1);
				try {
					nIndex = Integer.valueOf(strNumber);
					nIndex++;
				} catch (Exception ex) {
					logDebug(ex.getMessage());
					nIndex++;
				}

				strName = strName.substring(0, nPlace) + "(" + nIndex + ")";
			} else {
				strName += "(" + 1 + ")";
			}

			if (strDstFileFullNewPath.endsWith(File.separator)) {
				if (strExt.isEmpty()) {
					strDstFileNewName = strDstFileFullNewPath + strName;
				} else {
					strDstFileNewName = strDstFileFullNewPath + strName + "." + strExt;
				}

			} else {
				if (strExt.isEmpty()) {
					strDstFileNewName = strDstFileFullNewPath + File.separator + strName;
				} else {
					strDstFileNewName = strDstFileFullNewPath + File.separator + strName + "." + strExt;
				}

			}
			// The candidate becomes the next base name, so each retry increments the number just
			// tried.
			strSrcFile = strDstFileNewName;
		} while (new File(strDstFileNewName).exists());
		return strDstFileNewName;
	}

	/**
	 * On a name conflict, mode 11 overwrites, 21 skips, and 31 copies under a unique name. Any
	 * other mode asks the user, and the answer follows the same codes, with 0 or -1 skipping.
	 * Other validation errors show a dialog and copy nothing. It returns the mode in effect after
	 * any prompt.
	 */
	public static int copyFileOrPrompt(File srcFile, File dstDir, int copyMode) {
		lastCopyMode = copyMode;
		boolean execMove = true;
		try {
			try {
				validateCopy(srcFile, dstDir, true);
			} catch (Exception ex) {
				logDebug(ex.getMessage());
				if (Translator.getInstance().translate("customize_destFile_exist").equals(ex.getMessage())) {
					// Mode 11 leaves execMove true, so the copy below overwrites the existing
					// file.
					if (11 != copyMode) {
						if (21 == copyMode) {
							execMove = false;
						} else if (31 == copyMode) {
							execMove = false;
							String strDstFileNewFileName = makeUniqueName(srcFile.getCanonicalPath(), dstDir.getCanonicalPath());
							FileUtils.copyFile(srcFile, new File(strDstFileNewFileName));
						} else {
							// ask the user how to resolve the conflict; the answer is stored in lastCopyMode
							Display.getDefault().syncExec(new CopyFilesTask(dstDir, srcFile));
							if (0 == lastCopyMode) {
								execMove = false;
							} else if (-1 == lastCopyMode) {
								execMove = false;
							} else if (1 != lastCopyMode && 11 != lastCopyMode) {
								if (2 == lastCopyMode || 21 == lastCopyMode) {
									execMove = false;
								} else if (3 == lastCopyMode || 31 == lastCopyMode) {
									execMove = false;
									String strDstFileNewFileName = makeUniqueName(srcFile.getCanonicalPath(), dstDir.getCanonicalPath());
									FileUtils.copyFile(srcFile, new File(strDstFileNewFileName));
								}
							}
						}
					}
				} else {
					execMove = false;
					Display.getDefault().syncExec(new ErrorMessageTask(ex));
				}
			}
			if (execMove) {
				FileUtils.copyFileToDirectory(srcFile, dstDir);
			}
		} catch (Exception ex) {
			logDebug(ex.getMessage());
			Display.getDefault().syncExec(new ErrorMessageTask(ex));
		}
		return lastCopyMode;
	}

	/**
	 * Shared with the move prompt task, which stores the user's answer here during syncExec;
	 * moveFileOrPrompt reads it right after.
	 */
	static int lastMoveMode;

	/**
	 * Uses the same conflict codes as copyFileOrPrompt. Because moving onto an existing file is
	 * refused, every overwrite path deletes the existing target first. Errors are shown in a
	 * dialog.
	 */
	public static int moveFileOrPrompt(File srcFile, File dstDir, int moveMode) {
		lastMoveMode = moveMode;
		boolean execMove = true;
		try {
			try {
				validateCopy(srcFile, dstDir, true);
			} catch (Exception ex) {
				logDebug(ex.getMessage());
				if (Translator.getInstance().translate("customize_destFile_exist").equals(ex.getMessage())) {
					if (11 != moveMode) {
						if (21 == moveMode) {
							execMove = false;
						} else if (31 == moveMode) {
							execMove = false;
							String strDstFileNewFileName = makeUniqueName(srcFile.getCanonicalPath(), dstDir.getCanonicalPath());
							FileUtils.moveFile(srcFile, new File(strDstFileNewFileName));
						} else {
							// ask the user how to resolve the conflict; the answer is stored in lastMoveMode
							Display.getDefault().syncExec(new MoveFilesTask(dstDir, srcFile));
							if (0 == lastMoveMode) {
								execMove = false;
							} else if (-1 == lastMoveMode) {
								execMove = false;
							} else if (1 != lastMoveMode && 11 != lastMoveMode) {
								if (2 == lastMoveMode || 21 == lastMoveMode) {
									execMove = false;
								} else if (3 == lastMoveMode || 31 == lastMoveMode) {
									execMove = false;
									String strDstFileNewFileName = makeUniqueName(srcFile.getCanonicalPath(), dstDir.getCanonicalPath());
									FileUtils.moveFile(srcFile, new File(strDstFileNewFileName));
								}
							} else {
								// Overwrite chosen in the prompt: the existing target must go
								// first, and a failed delete stops the move with a translated
								// error.
								File removeFile = new File(dstDir, srcFile.getName());
								if (!FileUtils.deleteQuietly(removeFile)) {
									throw new IOException(Translator.getInstance().translate("deletefailed") + removeFile.getCanonicalPath());
								}
							}
						}
					} else {
						// Mode 11 overwrites without asking, so the existing target is
						// force-deleted before the move.
						FileUtils.forceDelete(new File(dstDir, srcFile.getName()));
					}
				} else {
					execMove = false;
					Display.getDefault().syncExec(new ErrorMessageTask(ex));
				}
			}

			if (execMove) {
				// false: the destination directory is not created; validateCopy has already
				// required it to exist.
				FileUtils.moveFileToDirectory(srcFile, dstDir, false);
			}
		} catch (IOException ex) {
			Display.getDefault().syncExec(new ErrorMessageTask(ex));
		}
		return lastMoveMode;
	}

	/**
	 * Validates that both arguments are existing directories and that no same-named entry exists
	 * in the destination, then copies the whole tree into it. Any failure is shown in a dialog.
	 */
	public static void copyDirectory(File srcDir, File dstDir) {
		try {
			try {
				validateCopy(srcDir, dstDir, false);
			} catch (Exception ex) {
				Display.getDefault().syncExec(new ErrorMessageTask(ex));
				return;
			}
			FileUtils.copyDirectoryToDirectory(srcDir, dstDir);
		} catch (IOException ex) {
			Display.getDefault().syncExec(new ErrorMessageTask(ex));
		}
	}

	/**
	 * Same validation as copyDirectory; the tree is moved into the destination, which must already
	 * exist.
	 */
	public static void moveDirectory(File srcDir, File dstDir) {
		try {
			try {
				validateCopy(srcDir, dstDir, false);
			} catch (Exception ex) {
				Display.getDefault().syncExec(new ErrorMessageTask(ex));
				return;
			}
			FileUtils.moveDirectoryToDirectory(srcDir, dstDir, false);
		} catch (IOException ex) {
			Display.getDefault().syncExec(new ErrorMessageTask(ex));
		}
	}

	/**
	 * deleteQuietly reports failure by returning false instead of throwing, so a false result
	 * shows the delete-failed dialog.
	 */
	public static void deleteFile(File fileOrFolder) {
		try {
			if (!FileUtils.deleteQuietly(fileOrFolder)) {
				Display.getDefault().syncExec(new DeleteFailedTask());
			}
		} catch (Exception ex) {
			logDebug(ex.getMessage());
			Display.getDefault().syncExec(new ErrorMessageTask(ex));
		}
	}

	/**
	 * syncExec blocks the calling thread until the UI thread has run the message task.
	 */
	public static void showMessage(Shell shell, String message) {
		Display.getDefault().syncExec(new InfoMessageTask(shell, message));
	}

	/**
	 * Creates a Display when the calling thread has none, so a message can still appear from a
	 * thread with no UI set up.
	 */
	public static void showMessageDialog(String message) {
		Display display = Display.getCurrent();
		if (display == null) {
			display = new Display();
		}
		showMessage(new Shell(display), message);
	}

	/**
	 * Returns the canonical working directory, or an empty string after showing a dialog when it
	 * cannot be resolved.
	 */
	public static String getCurrentFolder() {
		String strCurrentDir = "";
		try {
			strCurrentDir = new File(".").getCanonicalPath();
			logDebug("current folder:" + strCurrentDir);
		} catch (Exception ex) {
			showMessageDialog("下記例外が発生しました:" + ex.getMessage());
			logDebug(ex.getMessage());
		}

		return strCurrentDir;
	}

	/**
	 * Points at the bundled JRE under the working directory; whether the file exists is not
	 * checked.
	 */
	public static String getJavawPath() {
		String currentFolder = getCurrentFolder();
		String javawPathFull = joinPath(currentFolder, "JRE\\bin\\javaw.exe");

		return javawPathFull;
	}

	/**
	 * Runs "sc query" for the service and reads all of its output. It returns 0 when no STATE line
	 * appears (not installed, or the query failed), 1 when installed but not RUNNING, and 2 when
	 * running. An IOException also returns 0.
	 */
	public static int queryServiceState(String strServiceName) {
		try {
			Process p = (new ProcessBuilder("sc.exe", "query", strServiceName)).start();
			InputStream in = p.getInputStream();
			InputStreamReader inr = new InputStreamReader(in);
			BufferedReader bfr = new BufferedReader(inr);
			String line;
			String strAllLines = "";
			while ((line = bfr.readLine()) != null) {
				strAllLines += line + "\n";
			}

			// check if installed
			if (!strAllLines.contains("STATE")) {
				return 0;
			}
			if (!strAllLines.contains("RUNNING")) {
				return 1;
			}

			return 2;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	// get icon name based on extension
	public static String getIconName(String extension) {
		String strName = "";
		XmlConfig config = XmlConfig.getInstance("config.xml");
		int theme = config.getColorTheme();
		// Color theme 1 selects the _dark icon set; any other value uses the light icons. The
		// extension is compared without regard to case, "dir" stands for folders, and unknown
		// extensions get the unknown icon.
		boolean isDark = theme == 1;
		if ("txt".equalsIgnoreCase(extension)) {
			strName = isDark ? "newTxt_dark.png" : "newTxt.png";
		} else if ("msg".equalsIgnoreCase(extension)) {
			strName = isDark ? "newMsg_dark.png" : "newMsg.png";
		} else if ("pst".equalsIgnoreCase(extension)) {
			strName = isDark ? "newPST_dark.png" : "newPST.png";
		} else if ("eml".equalsIgnoreCase(extension)) {
			strName = isDark ? "newEml_dark.png" : "newEml.png";
		} else if ("csv".equalsIgnoreCase(extension)) {
			strName = isDark ? "newcsv_dark.png" : "newcsv.png";
		} else {
			if ("xls".equalsIgnoreCase(extension) || "xlt".equalsIgnoreCase(extension)
					|| "xlsx".equalsIgnoreCase(extension)) {
				strName = isDark ? "newExcel_dark.png" : "newExcel.png";
			} else if ("ppt".equalsIgnoreCase(extension) || "pptx".equalsIgnoreCase(extension)) {
				strName = isDark ? "newPpt_dark.png" : "newPpt.png";
			} else if ("html".equalsIgnoreCase(extension) || "htm".equalsIgnoreCase(extension)) {
				strName = isDark ? "newHtml_dark.png" : "newHtml.png";
			} else if ("pdf".equalsIgnoreCase(extension)) {
				strName = isDark ? "newPDF_dark.png" : "newPDF.png";
			} else if ("rtf".equalsIgnoreCase(extension)) {
				strName = isDark ? "newRTF_dark.png" : "newRTF.png";
			} else if ("vsd".equalsIgnoreCase(extension) || "vss".equalsIgnoreCase(extension)
					|| "vst".equalsIgnoreCase(extension) || "vsx".equalsIgnoreCase(extension)
					|| "vtx".equalsIgnoreCase(extension) || "vdx".equalsIgnoreCase(extension)) {
				strName = isDark ? "newVisio_dark.png" : "newVisio.png";
			} else if ("doc".equalsIgnoreCase(extension) || "docx".equalsIgnoreCase(extension)
					|| "dot".equalsIgnoreCase(extension)) {
				strName = isDark ? "newDoc_dark.png" : "newDoc.png";
			} else if ("dir".equalsIgnoreCase(extension)) {
				strName = isDark ? "newFolder_dark.png" : "newFolder.png";
			} else if ("xdw".equalsIgnoreCase(extension)) {
				strName = isDark ? "docuworks_dark.png" : "docuworks.png";
			} else if ("jtd".equalsIgnoreCase(extension) || "jtdc".equalsIgnoreCase(extension)
					|| "jfw".equalsIgnoreCase(extension)) {
				strName = isDark ? "ichitaro_dark.png" : "ichitaro.png";
			} else if ("oas".equalsIgnoreCase(extension)) {
				strName = isDark ? "newOas_dark.png" : "newOas.png";
			} else if ("xps".equalsIgnoreCase(extension)) {
				strName = isDark ? "xps_dark.png" : "xps.png";
			} else {
				strName = isDark ? "newUnknown_dark.png" : "newUnknown.png";
			}
		}
		return strName;
	}
}
