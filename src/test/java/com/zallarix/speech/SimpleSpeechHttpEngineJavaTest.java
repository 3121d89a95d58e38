/*
 * Tests HTTP upload and download of voice files against a local HttpServer. The calls return at
 * once and report through onUpload and onDownload engine lines. The reply text of the server,
 * taken from the request path, decides the reported code.
 */
package com.zallarix.speech;

import com.sun.net.httpserver.HttpServer;
import com.zallarix.mxdw.GameTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SimpleSpeechHttpEngineJavaTest extends GameTestBase {
	private HttpServer server;
	private String url;
	/**
	 * Written on the server thread and read by the test thread.
	 */
	private volatile String posted = "";
	private final byte[] body = new byte[10000];

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			// Echoes the path after its first four characters, so /up/0,abc answers 0,abc and
			// /none answers e; /dl sends the 10000-byte body.
			byte[] out = path.equals("/dl") ? body : path.substring(4).getBytes();
			if (path.startsWith("/up/"))
				posted = x.getRequestHeaders().getFirst("Content-Type") + new String(x.getRequestBody().readAllBytes());
			// Only /none answers 404.
			x.sendResponseHeaders(path.equals("/none") ? 404 : 200, out.length);
			try (OutputStream o = x.getResponseBody()) {
				o.write(out);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String file(String name) throws Exception {
		File f = new File(game.getFilesDir(), name);
		Files.write(f.toPath(), "voice".getBytes());
		return f.getPath();
	}

	@Test
	public void uploadPostsTheFileAndReportsItsId() throws Exception {
		String f = file("v.amr");
		assertEquals(0, SimpleSpeechHttpEngineJava.static_upload(f, url + "/up/0,abc", 5000));
		awaitEngine("onUpload(" + f + ", 100, abc)");
		// A line with full progress and an empty id is also reported, besides the one carrying the
		// id.
		assertTrue(engineLines().contains("onUpload(" + f + ", 100, )"));
		assertTrue(posted, posted.startsWith("multipart/form-data; boundary="));
		assertTrue(posted, posted.contains("name=\"file\"; filename=\"v.amr\""));
		assertTrue(posted, posted.contains("\r\n\r\nvoice\r\n"));
	}

	@Test
	public void uploadMapsTheReplyCodes() throws Exception {
		// Replies have the form code,id: a positive code is negated and a negative one kept, 00 or
		// an empty reply gives -1000, and an empty id, no comma or a non-number gives -1001.
		String[][] cases = {{"12,full", "-12"}, {"-5,x", "-5"}, {"00,x", "-1000"}, {"0,", "-1001"},
				{"oops", "-1001"}, {"bad,x", "-1001"}, {"", "-1000"}};
		for (int i = 0; i < cases.length; i++) {
			String f = file("r" + i);
			SimpleSpeechHttpEngineJava.static_upload(f, url + "/up/" + cases[i][0], 5000);
			awaitEngine("onUpload(" + f + ", " + cases[i][1] + ", )");
		}
		String f = file("gone");
		SimpleSpeechHttpEngineJava.static_upload(f, url + "/none", 5000);
		awaitEngine("onUpload(" + f + ", -1000, )");
		// An empty file path or URL is rejected synchronously with -1005 or -1006.
		assertEquals(-1005, SimpleSpeechHttpEngineJava.static_upload("", url, 5000));
		assertEquals(-1006, SimpleSpeechHttpEngineJava.static_upload(f, "", 5000));
	}

	@Test
	public void downloadSavesTheBodyWithProgress() throws Exception {
		// A nonzero last byte checks that the whole body was saved.
		body[9999] = 9;
		String f = game.getFilesDir() + "/d.amr", g = game.getFilesDir() + "/e.amr";
		assertEquals(0, SimpleSpeechHttpEngineJava.static_download(f, url + "/dl", 5000));
		SimpleSpeechHttpEngineJava.static_download(g, url + "/none", 5000);
		awaitEngine("onDownload(" + g + ", -1)");
		// Waits for the final log of the first download before checking its progress lines: one at
		// 40 and exactly two at 100.
		awaitEngine("nativeLogToEngine(" + SimpleSpeechHttpEngineJava.logTag + " download result=" + f);
		assertTrue(engineLines().contains("onDownload(" + f + ", 40)"));
		assertEquals(2, engineLines().stream().filter(l -> l.equals("onDownload(" + f + ", 100)")).count());
		assertArrayEquals(body, Files.readAllBytes(new File(f).toPath()));
	}
}
