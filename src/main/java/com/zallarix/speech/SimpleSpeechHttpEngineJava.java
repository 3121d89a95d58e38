/*
 * Starts uploads and downloads on their own threads and returns at once. Outcomes arrive later
 * through the native onUpload and onDownload, which the threads and their progress listeners call
 * on this shared singleton. Upload error codes are negative offsets from Upload_BaseError, so they
 * stay apart from the 0 to 100 progress values.
 */
package com.zallarix.speech;

import android.util.Log;

import org.evtevel.lib.Cocos2dxHelper;

public class SimpleSpeechHttpEngineJava {

    static String logTag = "SimpleSpeechEngineHttpJava";
    static SimpleSpeechHttpEngineJava instance = null;

	public static int Upload_NoError = 0;
	/**
	 * The specific upload errors below run from -1001 to -1007.
	 */
	public static int Upload_BaseError = -1000;
	public static int Upload_Error = Upload_BaseError - 1;		//普通请求错误
	public static int Upload_AccessError = Upload_BaseError - 2;		//网络访问失败
	public static int Upload_IsDirError = Upload_BaseError - 3;		//目录上传错误
	public static int Upload_OpenError = Upload_BaseError - 4;		//文件打开错误
	public static int Upload_SmallError = Upload_BaseError - 5;		//文件NAME 小
	public static int Upload_UrlSmallError = Upload_BaseError - 6;		//文件Url 小
	public static int Upload_FileExistError = Upload_BaseError - 7;	//文件不存在
	
	
	public static int Download_NoError = 0;
	public static int Download_Error = -1;		//普通请求错误

    public static synchronized SimpleSpeechHttpEngineJava getInstance() {
        if (instance == null)
        	instance = new SimpleSpeechHttpEngineJava();
        return instance;
    }

    public native void onUpload(String fileName, int errorId, String result);

    public static int static_upload(String fileName, String url, int timeout) {
    	return getInstance().upload(fileName, url, timeout);
    }
    
    public int upload(final String fileName, final String url, final int timeout) {
    	Log.d(logTag, "upload " + fileName + "," + url);
        Cocos2dxHelper.LogToEngine(logTag + " upload " + fileName + "," + url);
        // An empty file name returns -1005 and an empty url returns -1006, both without starting a
        // thread; a null for either throws NullPointerException.
        if(fileName.length() <= 0)
        {
        	return Upload_SmallError;
        }
        if(url.length() <= 0)
	    {
	    	return Upload_UrlSmallError;
	    }
        Thread t = new UploadThread(this, fileName, url, timeout);
        Cocos2dxHelper.LogToEngine(logTag + " upload start!");
        t.start();
        Cocos2dxHelper.LogToEngine(logTag + " upload start end!");
        // 0 only means the thread has started; success or failure arrives through onUpload.
        return 0;
    }


    public native void onDownload(String fileName, int errorId);

    public static int static_download(String fileName, String url, int timeout) {
    	return getInstance().download(fileName, url, timeout);
    }
    
    public int download(final String fileName, final String url, final int timeout) {
    	Log.d(logTag, "download " + fileName + "," + url);
        Cocos2dxHelper.LogToEngine(logTag + " download " + fileName + "," + url);
        // Unlike upload, no argument is checked here, and the thread takes url before the save
        // path.
        Thread t = new DownloadThread(this, url, fileName, timeout);
        Cocos2dxHelper.LogToEngine(logTag + " download start!");
        t.start();
        Cocos2dxHelper.LogToEngine(logTag + " download start end!");
        return 0;
    }
}
