/*
 * Posts filePath to url on its own thread through HttpUtil.upload. It then turns the server's text
 * reply into one final onUpload call: 100 with the text after "0," on success, or a negative error
 * code otherwise.
 */
package com.zallarix.speech;

import android.util.Log;

import com.evtevel.extend.FilePostParam;
import com.evtevel.extend.HttpUtil;

import org.evtevel.lib.Cocos2dxHelper;

class UploadThread extends Thread {
	final SimpleSpeechHttpEngineJava engine;
	final String filePath, url;
	final int timeout;
	UploadThread(SimpleSpeechHttpEngineJava engine, String filePath, String url, int timeout) {
		super();
		this.engine = engine;
		this.filePath = filePath;
		this.url = url;
		this.timeout = timeout;
	}
	@Override
	public void run() {
		FilePostParam fPost = new FilePostParam(0 , 0, 0, filePath, ContextProvider.context);
		String result = HttpUtil.upload(
				url, true, false, fPost, new UploadProgressListener(this), timeout);

		// For "0,abc" the id passed on is "abc". A bare "0," has length 2, so it fails this test
		// and ends below as Upload_Error.
		if (result != null && result.length() > 2 && result.substring(0, 2).equals("0,")) {// 成功，回传id
			SimpleSpeechHttpEngineJava.getInstance().onUpload(filePath, 100, result.substring(2, result.length()));
		}
		else if(result != null && result.length() != 0) {// 失败， 回传-错误码
			int errCode = SimpleSpeechHttpEngineJava.Upload_Error;
			// "12,msg" gives -12 and "-5,msg" stays -5. A reply without a comma, or with a
			// non-numeric first field, gives Upload_Error (-1001).
			String splitReuslt[] = result.split(",");
			// split drops trailing empty fields, so "12," has one field and also stays
			// Upload_Error.
			if(splitReuslt != null && splitReuslt.length > 1)
			{
				try {
					errCode = Integer.valueOf(splitReuslt[0]);
				} catch (NumberFormatException e) {
				}
				if(errCode > 0)
				{
					errCode = -errCode;
				}
				else if(errCode == 0)
				{
					// A leading field that parses to 0 but was not caught above, such as "00,x",
					// becomes -1000.
					errCode = SimpleSpeechHttpEngineJava.Upload_BaseError;
				}
			}
			
			SimpleSpeechHttpEngineJava.getInstance().onUpload(filePath, errCode, "");
		}
		else {// 未知错误, 错误码
			// A null or empty reply reports Upload_BaseError (-1000).
			SimpleSpeechHttpEngineJava.getInstance().onUpload(filePath, SimpleSpeechHttpEngineJava.Upload_BaseError, "");
		}

		final String engineResult = result == null ? "" : result;
		
		Log.d(SimpleSpeechHttpEngineJava.logTag, "result string :" + engineResult);
		Cocos2dxHelper.LogToEngine(SimpleSpeechHttpEngineJava.logTag + " result string :" + engineResult);
	}
}
