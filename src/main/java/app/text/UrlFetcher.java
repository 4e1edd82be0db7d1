package app.text;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import ui.SearchHelper;

/** HTTP GET of the vendor's web services (synonyms, notices, licences). */
public class UrlFetcher {
	private static final String[] VENDOR_HOSTS = { "https://www.docfinder.example", "https://www.vendor.example" };

	/**
	 * The address to ask: the vendor's host is replaced by the server that the
	 * system property searchplusplus.server names, when it is set.
	 */
	public static String resolve(String url) {
		// Only the first matching host prefix is replaced and the rest of the URL is kept; other
		// URLs pass through unchanged.
		String server = System.getProperty("searchplusplus.server");
		if (server != null && !server.isEmpty()) {
			for (String host : VENDOR_HOSTS) {
				if (url.startsWith(host)) {
					return server + url.substring(host.length());
				}
			}
		}
		return url;
	}

	/** The body of the reply, or "" when there is none; honours the proxy settings of checkInternetAccess. */
	public static String fetch(String url) {
		try {
			Proxy proxy = Proxy.NO_PROXY;
			String host = System.getProperty("http.proxyHost");
			// The proxy comes from the http.proxy* system properties; its port defaults to 80.
			if (host != null && !host.isEmpty()) {
				proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(host, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
				final String user = System.getProperty("http.proxyUser");
				final String pass = System.getProperty("http.proxyPassword", "");
				if (user != null && !user.isEmpty()) {
					// Authenticator.setDefault is JVM-wide, so these credentials also answer other
					// connections' authentication requests.
					Authenticator.setDefault(new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(user, pass.toCharArray());
						}
					});
				}
			}
			HttpURLConnection con = (HttpURLConnection) new URL(resolve(url)).openConnection(proxy);
			// connectTimeout times 100 gives ms, e.g. 50 gives 5000 ms for connect and again for
			// each read; 0 means no timeout.
			con.setConnectTimeout(SearchHelper.connectTimeout * 100);
			con.setReadTimeout(SearchHelper.connectTimeout * 100);
			// Any status but 200 yields "", as does any exception.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			try (InputStream in = con.getInputStream()) {
				// Decoded as UTF-8 whatever the reply's charset, and trimmed.
				return IOUtils.toString(in, StandardCharsets.UTF_8).trim();
			}
		} catch (Exception e) {
			SearchHelper.logDebug(e.getMessage());
			return "";
		}
	}
}
