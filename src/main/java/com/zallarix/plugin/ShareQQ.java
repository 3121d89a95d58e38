/*
 * QQ share plugin. configDeveloperInfo stores the app id and share scene (0 QQ, 1 Qzone) and marks
 * the plugin initialized. share stores the parameters and, if the network is up and configuration
 * succeeded, hands a ShareQQRunnable to the main thread. Results leave through the static
 * shareResult, which posts them via ShareWrapper. The activity and instance are static, so each
 * new ShareQQ replaces them for all callers.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.EngineUtils;

import java.util.Hashtable;

public class ShareQQ implements InterfaceShare {
	/**
	 * Shared by all instances and read by the share runnable; the most recent constructor call
	 * wins.
	 */
	static Activity activity = null;
	private static ShareQQ instance = null;
	
	protected static boolean debugEnabled = false;
	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareToQQ", msg);
		}
	}
	protected static void logError(String message, Exception e) {
		Log.e("ShareToQQ", message, e);
		e.printStackTrace();
	}	
	
	String appId = "";
	int shareScene = 0;//default is share to QQ
	private boolean initialized = false;
	Hashtable<String, String> shareParams = null;
	
	public ShareQQ(Context context) {
		activity = (Activity)context;
		instance = this;
	}	
	
   	@Override
	public void setDebugMode(boolean debug) {
		ShareQQ.debugEnabled = debug;
	}
	
	@Override
	public String getPluginVersion() {		
		return "0.5.0";
	}

	@Override
	public String getSDKVersion() {
		return "2.2.0";
	}
	
	public static final String KEY_APP_ID = "appId";
	public static final String KEY_SHARE_SCENE = "shareScene";
	
	public static final int SHARE_TO_QQ = 0;
	public static final int SHARE_TO_QZONE = 1;
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked " + cpInfo.toString());
		try {
			appId = cpInfo.get(KEY_APP_ID);
			// A missing or non-numeric shareScene throws here and skips the initialized flag, so
			// later share calls report "Initialize failed"; appId has already been stored by then.
			shareScene = Integer.parseInt(cpInfo.get(KEY_SHARE_SCENE));
		    LogD("app id : " + appId);
		    if (!initialized) {
		    	initialized = true;
		    }	
		} catch (Exception e) {
			logError("Developer info is wrong!", e);
		}
	}
	
	/**
	 * Static so runnables can report without a reference; results are posted on behalf of the most
	 * recently constructed instance.
	 */
	public static void shareResult(int ret, String msg) {
		ShareWrapper.postShareResult(instance, ret, msg);
		LogD("ShareToQQ result : " + ret + " msg : " + msg);
	}
	
	public static final String KEY_PARAMS_BUNDLE = "params";
    public static final String KEY_TITLE = "shareTitle";
    public static final String KEY_DESCRIPTION = "shareMsg";
    public static final String KEY_IMAGE_URL = "imageUrl";
	
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		// Stored before the checks so the runnable can read them from this object once it runs on
		// the main thread.
		this.shareParams = shareInfo;
		// 当前网络不可用
        if (!EngineUtils.isNetworkAvailable(activity)) {
        	shareResult(1, "Network error");
            return ;
        }
        if (!initialized) {
        	shareResult(1, "Initialize failed");
            return ;
        }
        PluginWrapper.runOnMainThread(new ShareQQRunnable(this));    
	}
	
}
