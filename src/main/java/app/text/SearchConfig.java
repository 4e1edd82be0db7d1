package app.text;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ui.SearchHelper;

/**
 * The licence client: asks the vendor's licence server about a key.
 * Replies: "0" wrong key, "1" all licences used, "2"/"3" accepted,
 * "99"/"999" server error, "100" offline.
 */
public class SearchConfig {
	private static final String LICENCE_URL = "https://www.docfinder.example/PassCheck/ps/";

	private static String version = "";

	public static void setVersion(String ver) {
		version = ver;
	}

	/** The server's answer about the key: one of the reply codes above. */
	public static String verifyLicense(String key) {
		return ask("Check", key);
	}

	/** Tells the server that the key is used here. */
	public static void activateLicense(String key) {
		ask("Activate", key);
	}

	/** Frees the key on the server (uninstall). */
	public static void removeRegistration(String code) {
		ask("Remove", code);
	}

	private static String ask(String request, String key) {
		// "100" stays when there is no internet access or an exception comes before a reply.
		String rsp = "100";
		try {
			if (SearchHelper.checkInternetAccess()) {
				// Both parts are URL-encoded: key "AB 12" and version "3.1" end the address with
				// "Check/AB+12=3.1".
				rsp = UrlFetcher.fetch(LICENCE_URL + request + "/"
						+ URLEncoder.encode(key, StandardCharsets.UTF_8.toString()) + "="
						+ URLEncoder.encode(version, StandardCharsets.UTF_8.toString()));
				// fetch returns "" on any failure or non-200 status, which becomes "999".
				if (rsp.isEmpty()) {
					rsp = "999";
				}
			}
		} catch (Exception ex) {
			SearchHelper.logDebug(ex.getMessage());
		}
		return rsp;
	}
}
