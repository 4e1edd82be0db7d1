package licenceserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's licence server (https://www.docfinder.example/PassCheck/ps/...,
 * and the internet check at https://www.vendor.example), which can't be had. It answers
 * app.text.SearchConfig's requests on this machine and always refuses a key:
 * Check, Activate and Remove all reply "0" (wrong key).
 * Start: java -cp target/classes licenceserver.LicenceServer PORT, then run the programs with
 * -Dsearchplusplus.server=http://localhost:PORT.
 */
public class LicenceServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", LicenceServer::answer);
		server.start();
		System.out.println("licence-server stand-in on http://localhost:" + port);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String reply = "";
		int status = 200;
		if (path.startsWith("/PassCheck/ps/Check/") || path.startsWith("/PassCheck/ps/Activate/")
				|| path.startsWith("/PassCheck/ps/Remove/")) {
			reply = "0";
		} else if (!"/".equals(path)) {
			status = 404;
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status + " " + reply);
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
