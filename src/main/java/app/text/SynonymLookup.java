/*
 * Fetches synonyms for a word from a remote service and reads the reply as an optionally
 * bracketed, comma-separated list of values, each trimmed. The result is a fixed-size list. It is
 * null when there is no internet access, the word is blank, the reply is empty or an exception
 * occurs.
 */
package app.text;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import ui.SearchHelper;

public class SynonymLookup {
	public static List searchSynonyms(String word) {
		List<String> synonyms = null;
		String reply = "";
		try {
			if (SearchHelper.checkInternetAccess()) {
				if (word.trim().length() > 0) {
					reply = UrlFetcher.fetch("https://www.docfinder.example/Sy/sy/" + URLEncoder.encode(word, StandardCharsets.UTF_8.toString()));
					if (!reply.isEmpty()) {
						if (reply.startsWith("["))
							reply = reply.substring(1);
						if (reply.endsWith("]"))
							reply = reply.substring(0, reply.length() - 1);
						String data[] = reply.split(",");
						for (int j = 0; j < data.length; j++)
							data[j] = data[j].trim();
						synonyms = Arrays.asList(data);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return synonyms;
	}
}
