/*
 * Keeps a locally stored notice text in step with a remote notice service. The constructor reads
 * the notice file name from the XML config. refreshNotice requests an update keyed by that name
 * and the configured language, takes a new name from the reply, turns URLs in the text into anchor
 * tags and writes the text to that file. saveConfig stores the possibly changed name back in the
 * config, so it only persists the new name if it runs after refreshNotice.
 */
package app.text;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import ui.SearchHelper;

public class ConfigUpdater {
	private String fileName;

	public ConfigUpdater() {
		fileName = XmlConfig.getInstance("config.xml").getNotifyFile();
	}

	private static String wrapLinks(String text) {
		// dummyOffset is the length of "<a>" plus "</a>"
		int startIndex, comma, ideographicComma, fullStop, index = 0, dummyOffset = 7;
		while(true)
		{
			startIndex = text.indexOf("http:", index);
			if (startIndex == -1)
				startIndex = text.indexOf("https:", index);
			if (startIndex == -1)
				startIndex = text.indexOf("www.", index);
			if (startIndex == -1)
				return text;
			ideographicComma = text.indexOf("\u3001", startIndex);
			comma = text.indexOf(",", startIndex);
			fullStop = text.indexOf("\u3002", startIndex);
			
			int lineBreak = text.indexOf("rn",  startIndex);
			int endIndex = text.length();
			if (ideographicComma > -1)
				endIndex = ideographicComma;
			if (comma > -1)
				if (comma > endIndex)
					endIndex = endIndex;
				else
					endIndex = comma;
			if (fullStop > -1)
				if (fullStop > endIndex)
					endIndex = endIndex;
				else
					endIndex = fullStop;
			
			if (lineBreak > -1)
				if (lineBreak > endIndex)
					endIndex = endIndex;
				else
					endIndex = lineBreak;
			
			text = text.substring(0, startIndex) + "<a>" + text.substring(startIndex, endIndex) + "</a>"
					+ text.substring(endIndex);
			index = endIndex + dummyOffset;
		}

	}

	public String refreshNotice() {
		String rslt = "";
		try {
			if (SearchHelper.checkInternetAccess()) {
				String lang = XmlConfig.getInstance("config.xml").getLang().trim();
				File notifyFile = new File(fileName);
				String URL; String  rsp; String  values[];

				URL = "https://www.docfinder.example/PassCheck/ps/Notify/" + fileName + "=" + lang;
				if (!notifyFile.exists())
					URL = "https://www.docfinder.example/PassCheck/ps/Notify/reget.txt" + "=" + lang;
				rsp = UrlFetcher.fetch(( URL));
				if (!rsp.isEmpty()) {
					// The reply is read as name=text; only the part up to any further '=' becomes
					// the notice.
					values = rsp.split("=");
					// The check runs before fileName changes, so a rejected reply leaves the old
					// name in place.
					if (!isInsideWorkingFolder(new File(values[0])))
						throw new IOException("Notify file outside working folder: " + values[0]);
					fileName = values[0];
					rslt = values[1];

					rslt = wrapLinks(rslt);

					if (rslt.contains("\r\n")) {
						String[] line = rslt.split("\r\n");
						rslt = "";
						for (String part : line)
							if (rslt.isEmpty())
								rslt = part;
							else
								rslt += System.getProperty("line.separator") + part;
					}

					FileUtils.write(new File(fileName), rslt, "UTF-8");
				}
			}
		} catch (Exception ex) {
			// Failures are only printed; rslt stays "" if the failure happened before the reply
			// was parsed.
			ex.printStackTrace();
		}
		if (SearchHelper.debugEnabled)
			System.out.println(rslt);

		return rslt;
	}

	/**
	 * Canonical paths remove .. and symbolic links, and Path.startsWith compares whole name
	 * elements. With base /w, /w/n.txt passes, while /w and /w2/n.txt fail.
	 */
	private static boolean isInsideWorkingFolder(File target) throws IOException {
		File base = new File("").getAbsoluteFile().getCanonicalFile();
		File resolved = target.getAbsoluteFile().getCanonicalFile();
		return !resolved.equals(base) && resolved.toPath().startsWith(base.toPath());
	}

	public void saveConfig() {
		XmlConfig.getInstance("config.xml").setNotifyFile(fileName);
		XmlConfig.getInstance("config.xml").save();
	}
}
