/*
 * WeChat share plugin whose static state (the activity, the last-created instance and the API
 * object mWxApi) is shared with WechatShareRunnable. configDeveloperInfo stores the app id and
 * scene and, on first success, schedules a ShareWechatRunnable on the main thread. share then
 * stores the parameters and, if the network is available and configuration ran, schedules a
 * WechatShareRunnable. Results leave through shareResult, which posts them via ShareWrapper.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.EngineUtils;
import com.tencent.mm.sdk.openapi.e_2;

import java.util.Hashtable;

public class ShareWechat implements InterfaceShare {
	static Activity activity = null;
	static ShareWechat instance = null;
	
	protected static boolean debugEnabled = false;
	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareWechat", msg);
		}
	}
	protected static void logError(String message, Exception e) {
		Log.e("ShareWechat", message, e);
		e.printStackTrace();
	}	
	
	public static e_2 mWxApi = null;
	/**
	 * WechatShareRunnable compares the version reported by mWxApi against this value when
	 * shareScene is 1, and refuses a timeline share below it.
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	String appId = "";
	int shareScene = 0;//default is share to friends
	private boolean initialized = false;
	Hashtable<String, String> shareParams = null;
	public ShareWechat(Context context) {
		activity = (Activity)context;
		instance = this;
	}	
	
   	@Override
	public void setDebugMode(boolean debug) {
		ShareWechat.debugEnabled = debug;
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
	public static final String KEY_SHARE_SCENE = "shareScene";
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked " + cpInfo.toString());
		try {
			// Fields are written on the static instance, which is this object unless another
			// ShareWechat was constructed later; the initialized flag below stays on this object.
			instance.appId = cpInfo.get(KEY_APP_ID);
			String shareScene = cpInfo.get(KEY_SHARE_SCENE);
			// Scene starts at 0 and becomes 1 only when the text parses to exactly 1. Any other
			// number, null or non-numeric text stays 0, so this inner catch keeps a bad scene from
			// blocking initialization.
			instance.shareScene = 0;
			try{
			    if (Integer.parseInt(shareScene) == 1) {
				    instance.shareScene = 1;
			    }
			} catch (Exception e) {
				instance.shareScene = 0;
			}
		    LogD("app id : " + instance.appId);
		    if (!initialized) {
		    	initialized = true;
                PluginWrapper.runOnMainThread(new ShareWechatRunnable(this));
		    }	
		} catch (Exception e) {
			logError("Developer info is wrong!", e);
		}
	}
	
	public static void shareResult(int ret, String msg) {
		ShareWrapper.postShareResult(instance, ret, msg);
		LogD("ShareWechat result : " + ret + " msg : " + msg);
	}
	
	public static String buildTransaction(String type) {
		// Appends the current time in milliseconds to the type, e.g. "img" gives "img" followed by
		// the digits; null gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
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
        PluginWrapper.runOnMainThread(new WechatShareRunnable(this));   
	}

}
