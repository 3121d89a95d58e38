package com.evtevel.extend;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Fetches a URL into savePath/fileName; throws on any failure
public class FileDownloader {

	// flag is the caller's record code (EngineUtils.startDownloadThread): it only tags the log
	public static String download(String url, String savePath,
			String fileName, int flag) throws IOException {
		File file = new File(savePath, fileName);
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buff = new byte[8192];
				int n;
				while ((n = in.read(buff)) > 0) {
					out.write(buff, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		Log.d("System.out", "download " + flag + " saved:" + file.getPath());
		return file.getPath();
	}
}
