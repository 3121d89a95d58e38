/*
 * Moves data over HTTP with HttpURLConnection. download streams a GET body into a file. upload
 * sends one file and three numeric form fields as a multipart POST and can read back the reply.
 * Both use copy, which moves bytes in 4 KB chunks and lets an optional ProgressListener stop the
 * transfer. Failures are logged and reported through the return value, and any connection that was
 * opened is disconnected in a finally block.
 */
package com.evtevel.extend;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Plain HTTP transfers with progress; timeouts are in milliseconds
public class HttpUtil {

	// GET url into savePath; true when the whole body was saved
	public static boolean download(String url, String savePath, ProgressListener listener, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A timeout of 0, which FileDownloader passes, means no time limit for
			// HttpURLConnection.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Only 200 counts; any other code, such as 206 or 404, returns false before the file
			// is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length, and it is only passed on to the
			// listener.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(savePath);
			try {
				// If the listener returns false, download returns false and leaves a partial file
				// at savePath.
				return copy(in, out, total, listener);
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			Log.d("System.out", "HttpUtil download failed " + url + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// multipart/form-data POST of the file (part "file") and the param's numbers; returns the reply
	// body (empty when doInput is false), or null on failure
	public static String upload(String url, boolean doInput, boolean useCaches, FilePostParam param,
			ProgressListener listener, int timeout) {
		// Built from the current time in milliseconds, so each request gets a new boundary.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			File file = new File(param.filePath);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setDoInput(doInput);
			conn.setUseCaches(useCaches);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			StringBuilder head = new StringBuilder();
			// Each number becomes its own part, named param1, param2 and param3 in that order,
			// ahead of the file part.
			int[] values = { param.param1, param.param2, param.param3 };
			for (int i = 0; i < values.length; i++) {
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"param")
						.append(i + 1).append("\"\r\n\r\n").append(values[i]).append("\r\n");
			}
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			InputStream in = new FileInputStream(file);
			try {
				// Fixed-length mode needs the exact byte count before sending: the head, file and
				// tail lengths added together. This lets the body stream without being buffered,
				// and the file must not change size while it is sent.
				conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(headBytes);
				// The file length is cast to int for progress only; if the listener refuses,
				// upload returns null without writing the closing boundary.
				if (!copy(in, out, (int) file.length(), listener)) {
					return null;
				}
				out.write(tailBytes);
				out.close();
			} finally {
				in.close();
			}
			// With doInput false the reply body is not read, and the empty string still tells
			// success apart from the null that means failure.
			if (!doInput) {
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream reply = conn.getInputStream();
			try {
				// The reply is copied with no listener, so it always runs to the end of the
				// stream.
				copy(reply, body, -1, null);
			} finally {
				reply.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.d("System.out", "HttpUtil upload failed " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static boolean copy(InputStream in, OutputStream out, int total, ProgressListener listener)
			throws java.io.IOException {
		byte[] buf = new byte[4096];
		// Byte counts are ints, so progress figures hold only for transfers under 2^31 bytes.
		int done = 0, n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			// The listener is called after every chunk with the running count; returning false
			// stops at once, with that chunk already written.
			if (listener != null && !listener.onProgress(done, total)) {
				return false;
			}
		}
		return true;
	}
}
