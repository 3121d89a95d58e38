/*
 * Forwards each download progress step to the engine's onDownload as a whole percentage, keyed by
 * the thread's savePath.
 */
package com.zallarix.speech;

import com.evtevel.extend.ProgressListener;

class DownloadProgressListener implements ProgressListener {
	final DownloadThread downloadThread;
	DownloadProgressListener(DownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}
	@Override
	public boolean onProgress(int current, int total) {
		// For example 30 of 120 gives 25.0, which the cast turns into 25.
		double v = current * 100.0 / total;
		SimpleSpeechHttpEngineJava.getInstance().onDownload(downloadThread.savePath, (int)v);
		return true;
	}
}
