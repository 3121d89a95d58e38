package com.evtevel.extend;

import android.util.Log;

import java.io.File;
import java.io.IOException;

// Fetches a URL into savePath/fileName; throws on any failure
public class FileDownloader {

	// flag is the caller's record code (EngineUtils.startDownloadThread): it only tags the log
	public static String download(String url, String savePath,
			String fileName, int flag) throws IOException {
		File file = new File(savePath, fileName);
		file.getParentFile().mkdirs();
		if (!HttpUtil.download(url, file.getPath(), null, 0)) {
			throw new IOException("download failed: " + url);
		}
		Log.d("System.out", "download " + flag + " saved:" + file.getPath());
		return file.getPath();
	}
}
