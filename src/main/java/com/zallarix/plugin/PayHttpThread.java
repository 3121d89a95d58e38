/*
 * Runs one form POST per thread. The parameters are URL-encoded in UTF-8 and joined with &, and
 * the response body is read as UTF-8. The callback gets exactly one call, either onSuccess or
 * onError.
 */
package com.zallarix.plugin;

import com.evtevel.extend.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

// POSTs the params form-encoded to a pay server; the reply body (or the error) goes to the callback on this thread
class PayHttpThread extends Thread {
	final String url;
	final Hashtable<String, String> params;
	final ResultCallback callback;

	PayHttpThread(String url, Hashtable<String, String> params, ResultCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		String reply;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// {a: "x y"} becomes a=x+y; Hashtable order is unspecified, so the order of the
				// pairs can vary.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect or read taking over 20 seconds throws and ends in onError.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses (4xx/5xx), so these also end in
			// onError.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			conn.disconnect();
			reply = buf.toString("UTF-8");
		} catch (Exception e) {
			callback.onError(e);
			return;
		}
		// onSuccess is called outside the try, so an exception it throws is not reported as
		// onError.
		callback.onSuccess(reply);
	}
}
