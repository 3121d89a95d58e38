/*
 * Downloads url to savePath on its own thread through HttpUtil.download, with a
 * DownloadProgressListener reporting percentages. It then reports the final outcome to the engine
 * singleton and logs it.
 */
package com.zallarix.speech;

import android.util.Log;

import com.evtevel.extend.HttpUtil;

import org.evtevel.lib.Cocos2dxHelper;

class DownloadThread extends Thread {
	final SimpleSpeechHttpEngineJava engine;
	final String url, savePath;
	final int timeout;
	DownloadThread(SimpleSpeechHttpEngineJava engine, String url, String savePath, int timeout) {
		super();
		this.engine = engine;
		this.url = url;
		this.savePath = savePath;
		this.timeout = timeout;
	}
	@Override
	public void run() {
		boolean result = HttpUtil.download(
				url, savePath, new DownloadProgressListener(this), timeout);
		// The final report is 100 on success, the value the listener sends at completion. Failure
		// reports Download_Error (-1), which lies outside the 0 to 100 progress range.
		if (result) { // 成功
			SimpleSpeechHttpEngineJava.getInstance().onDownload(savePath, 100);
		}
		else { // 失败
			SimpleSpeechHttpEngineJava.getInstance().onDownload(savePath, SimpleSpeechHttpEngineJava.Download_Error);
		}
		Log.d(SimpleSpeechHttpEngineJava.logTag, "download result=" + savePath + "," + url + "," + result);
		Cocos2dxHelper.LogToEngine(SimpleSpeechHttpEngineJava.logTag + " download result=" + savePath + "," + url + "," + result);
	}
}
