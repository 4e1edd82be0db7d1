/*
 * Checks SearchConfig.verifyLicense against a local HttpServer that the searchplusplus.server
 * system property points to; the server's reply depends on the key in the request path. The test
 * asserts the request path format, a reply that is passed through, the code for a server error,
 * and the code once the server is gone. @AfterEach clears the property and the version so they do
 * not carry over into other tests.
 */
package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class SearchConfigTest {
	@AfterEach
	void reset() {
		System.clearProperty("searchplusplus.server");
		SearchConfig.setVersion("");
	}

	@Test
	void asksTheLicenceServerAndMapsItsReplyToTheDialogsCodes() throws Exception {
		TestConfig.fresh();
		List<String> requests = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			// the key decides the reply: AB-0 "0" (wrong key), AB-2 "2" (accepted), AB-5 HTTP 500
			byte[] body = path.contains("AB-") ? path.substring(path.indexOf("AB-") + 3, path.indexOf("AB-") + 4)
					.getBytes(StandardCharsets.UTF_8) : new byte[0];
			exchange.sendResponseHeaders(path.contains("AB-5") ? 500 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("searchplusplus.server", "http://localhost:" + server.getAddress().getPort());
		SearchConfig.setVersion("3.2.2.2");
		try {
			assertEquals("0", SearchConfig.verifyLicense("AB-0"));
			// The key and the version set above form the last path segment.
			assertEquals("/PassCheck/ps/Check/AB-0=3.2.2.2", requests.get(requests.size() - 1));
			assertEquals("2", SearchConfig.verifyLicense("AB-2"));
			// An HTTP 500 reply maps to 999.
			assertEquals("999", SearchConfig.verifyLicense("AB-5"));
		} finally {
			server.stop(0);
		}
		// Once the server is stopped, the same accepted key gives 100.
		assertEquals("100", SearchConfig.verifyLicense("AB-2"));
	}
}
