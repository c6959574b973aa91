/*
 * Starts an in-process HTTP server on the loopback address at a free port, stores each request
 * body as UTF-8, and answers every path with 200 and no body. Tests point CommonVars.LOG_SERVER at
 * url() and call stop when done.
 */
package cn.uc.paysdk.log.file;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A log server on 127.0.0.1 for tests: keeps each body posted to it and answers 200. */
public class LogServer {
	public final List<String> bodies = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LogServer() throws IOException {
		// Port 0 lets the OS choose a free port, which url() reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				bodies.add(new String(in.readAllBytes(), "UTF-8"));
			}
			// A length of -1 sends 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
	}

	public void stop() {
		// A delay of 0 stops the server at once; later posts cannot connect.
		server.stop(0);
	}
}
