/*
 * Binding port 0 gives a free port, which url() reports. A /wait/ request blocks on gate for up to
 * 10 s. An unknown path gets 404 with no body. A known path is served from the byte just after a
 * Range start: for "bytes=4-" on 10 bytes it answers 206 with 6 bytes.
 */
package com.zallarix.mxdw;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Serves files on 127.0.0.1, honouring "Range: bytes=N-"; paths under /wait/ wait for gate; /chunked/ ones go without a length. */
public class LocalServer {
	/**
	 * Concurrent because handler threads read it while tests add files.
	 */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * A single countDown releases every request waiting under /wait/, now or later.
	 */
	public final CountDownLatch gate = new CountDownLatch(1);
	private final HttpServer server;

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath(), range = x.getRequestHeaders().getFirst("Range");
			try {
				// An interrupt is ignored and the file is still served.
				if (path.startsWith("/wait/")) gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] body = files.get(path);
			if (body == null) {
				x.sendResponseHeaders(404, -1);
			} else {
				// Every non-digit is stripped, so only a single open-ended "bytes=N-" parses
				// correctly.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
				// In HttpServer, a length of 0 means chunked encoding and -1 means no body.
				x.sendResponseHeaders(from > 0 ? 206 : 200, path.startsWith("/chunked/") ? 0 : body.length - from);
				x.getResponseBody().write(Arrays.copyOfRange(body, from, body.length));
			}
			x.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}
