package app.text;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ui.SearchHelper;

/**
 * Drives of the index data and of the indexed folders (Windows): the volume
 * serial number of a drive letter (cmd's "vol"), and the network drives
 * connected again with MapDrive.exe before indexing.
 */
public class DriveUtil {

	// "Volume Serial Number is 1234-ABCD" / "ボリューム シリアル番号は 1234-ABCD です"
	private static final Pattern serialPattern = Pattern.compile("([0-9A-Fa-f]{4}-[0-9A-Fa-f]{4})");

	/**
	 * @param letter drive letter, e.g. "C"
	 * @return the volume serial number of the drive, "" if there is none
	 */
	public static String getVolumeSerial(String letter) {
		String serial = "";
		try {
			// Runs "vol X:" through cmd.exe; if several lines match, the last one wins.
			Process proc = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "vol", letter + ":" });
			// The serial itself is ASCII hex, so only the surrounding text depends on this
			// charset.
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream(), "Shift_JIS"));
			String oneLine;
			// All output is read before waitFor, so the child cannot block on a full pipe.
			while ((oneLine = stdInput.readLine()) != null) {
				Matcher m = serialPattern.matcher(oneLine);
				if (m.find()) {
					serial = m.group(1);
				}
			}
			stdInput.close();
			proc.waitFor();
		} catch (Exception e) {
			// On failure the method returns whatever was matched before it, or "".
			SearchHelper.logDebug("vol " + letter + ": " + e.getMessage());
		}
		return serial;
	}

	/**
	 * Forgets the drive the index data was on and records the serial number of
	 * the drive it is on now (config &lt;IndexDataHDSerialNo&gt;), so that a
	 * changed drive letter is found again.
	 */
	public static void saveIndexDriveSerial() {
		String indexDir = XmlConfig.getInstance("config.xml").getIndexDir();
		// Only a path starting with a drive letter, like "D:\index", has a serial; UNC and
		// relative paths leave the config untouched.
		if (indexDir.length() < 2 || indexDir.charAt(1) != ':') {
			return;
		}
		String serial = getVolumeSerial(indexDir.substring(0, 1));
		XmlConfig.getInstance("config.xml").setIndexDataHDSerialNo(serial);
		XmlConfig.getInstance("config.xml").save();
	}

	/**
	 * Connects the network drives again (MapDrive.exe) before a rebuild, and
	 * waits for it.
	 */
	public static void prepare() {
		try {
			// Blocks the caller until the program exits; a failure to start it is only logged.
			Process proc = Runtime.getRuntime().exec(new String[] { SearchHelper.mapDriveProgram });
			proc.waitFor();
		} catch (Exception e) {
			SearchHelper.logDebug(SearchHelper.mapDriveProgram + ": " + e.getMessage());
		}
	}

	/**
	 * Connects the network drives again before an update.
	 */
	public static void refresh() {
		prepare();
	}
}
