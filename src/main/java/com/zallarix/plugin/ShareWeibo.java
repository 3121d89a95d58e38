/*
 * Weibo share plugin. configDeveloperInfo stores the app id and marks the plugin initialized.
 * share checks the network first and that flag second, then posts WeiboLaunchRunnable on the main
 * thread. Either failed check is reported at once as result 1 through ShareWrapper.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.EngineUtils;

import java.util.Hashtable;

public class ShareWeibo implements InterfaceShare {
	static Activity activity = null;
	static ShareWeibo instance = null;
	
	protected static boolean debugEnabled = false;
	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareWeibo", msg);
		}
	}
	/**
	 * Logged whatever debugEnabled is.
	 */
	protected static void logError(String message, Exception e) {
		Log.e("ShareWeibo", message, e);
		e.printStackTrace();
	}	
	
	String appId = "";
	private boolean initialized = false;
	Hashtable<String, String> shareParams = null;
	
	public ShareWeibo(Context context) {
		activity = (Activity)context;
		instance = this;
	}	
	
	@Override
	public void setDebugMode(boolean debug) {
		ShareWeibo.debugEnabled = debug;
	}
	
	@Override
	public String getPluginVersion() {		
		return "0.5.0";
	}

	@Override
	public String getSDKVersion() {
		return "2.5.0";
	}
	
	public static final String KEY_APP_ID = "appId";
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked " + cpInfo.toString());
		try {
			// Hashtable.get returns null for a missing key without throwing, so initialized is set
			// true even then.
			appId = cpInfo.get(KEY_APP_ID);
		    LogD("app id : " + appId);
		    initialized = true;
		} catch (Exception e) {
			logError("Developer info is wrong!", e);
		}
	}
	
	public static void shareResult(int ret, String msg) {
		ShareWrapper.postShareResult(instance, ret, msg);
		LogD("ShareWeibo result : " + ret + " msg : " + msg);
	}
	
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		// The params are stored before the checks, so they are replaced even when the share then
		// fails.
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
        // Reached only when both checks pass.
        PluginWrapper.runOnMainThread(new WeiboLaunchRunnable(this));    
	}
	
}
