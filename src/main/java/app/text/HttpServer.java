package app.text;

import org.w3c.dom.NodeList;

/**
 * The web-search server of the "Search Web" edition. Nothing in this program
 * starts it: it reports that none runs, on the port of config &lt;HttpPort&gt;.
 */
public class HttpServer {
	public static String getHttpServerStatus() {
		return "STOPPED";
	}

	public static int getHttpServerPort() {
		XmlConfig.getInstance("config.xml");
		NodeList list = XmlConfig.document.getElementsByTagName("HttpPort");
		if (list != null && list.getLength() != 0) {
			try {
				return Integer.parseInt(list.item(0).getTextContent().trim());
			} catch (NumberFormatException e) {
				// no port set
			}
		}
		return 8080;
	}

	public static String getHttpServerlink() {
		return "http://localhost:" + getHttpServerPort() + "/";
	}

	public static String getPublicFolder() {
		return getHttpServerlink() + "public/";
	}
}
