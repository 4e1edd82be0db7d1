package app.text;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.w3c.dom.NodeList;

/**
 * The web-search server of the "Search Web" edition. Nothing in this program
 * starts it: it reports whether a server listens on this machine on the port
 * of config &lt;HttpPort&gt;.
 */
public class HttpServer {
	public static String getHttpServerStatus() {
		try (Socket socket = new Socket()) {
			// Only tests that something accepts a connection within 500 ms; it need not be this
			// program's server.
			socket.connect(new InetSocketAddress("localhost", getHttpServerPort()), 500);
			return "STARTED";
		} catch (IOException e) {
			return "STOPPED";
		}
	}

	public static int getHttpServerPort() {
		// The returned instance is unused; only XmlConfig.document is read below.
		XmlConfig.getInstance("config.xml");
		NodeList list = XmlConfig.document.getElementsByTagName("HttpPort");
		if (list != null && list.getLength() != 0) {
			try {
				return Integer.parseInt(list.item(0).getTextContent().trim());
			} catch (NumberFormatException e) {
				// no port set
			}
		}
		// 8080 when <HttpPort> is missing or not a number.
		return 8080;
	}

	public static String getHttpServerlink() {
		return "http://localhost:" + getHttpServerPort() + "/";
	}

	public static String getPublicFolder() {
		return getHttpServerlink() + "public/";
	}
}
