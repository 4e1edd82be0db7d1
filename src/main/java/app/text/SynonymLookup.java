package app.text;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import ui.SearchHelper;

public class SynonymLookup {
	public static List searchSynonyms(String word) {
		List<String> liTemp = null;
		String v = "";
		try {
			if (SearchHelper.checkInternetAccess()) {
				if (word.trim().length() > 0) {
					v = UrlFetcher.fetch("https://www.docfinder.example/Sy/sy/" + URLEncoder.encode(word, StandardCharsets.UTF_8.toString()));
					if (!v.isEmpty()) {
						if (v.startsWith("["))
							v = v.substring(1);
						if (v.endsWith("]"))
							v = v.substring(0, v.length() - 1);
						String data[] = v.split(",");
						for (int j = 0; j < data.length; j++)
							data[j] = data[j].trim();
						liTemp = Arrays.asList(data);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return liTemp;
	}
}
