/*
 * Facebook share plugin. configDeveloperInfo posts FacebookInitTask and share posts
 * FacebookShareTask, both on the main thread. shareResult reports through ShareWrapper for the
 * last constructed instance.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class ShareFacebook implements InterfaceShare {
	static Activity activity = null;
	private static ShareFacebook instance = null;
	
	protected static boolean debugEnabled = false;
	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareFacebook", msg);
		}
	}
	
	Hashtable<String, String> params = null;
	
	public ShareFacebook(Context context) {
		activity = (Activity)context;
		instance = this;
	}	
	
	@Override
	public void setDebugMode(boolean debug) {
		ShareFacebook.debugEnabled = debug;
	}
	
	@Override
	public String getPluginVersion() {		
		return "0.5.0";
	}

	@Override
	public String getSDKVersion() {
		return "3.0";
	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked " + cpInfo.toString());
		// The developer info is only logged; the init task gets the plugin, not cpInfo.
		PluginWrapper.runOnMainThread(new FacebookInitTask(this));
	}
	
	public static void shareResult(int ret, String msg) {
		ShareWrapper.postShareResult(instance, ret, msg);
		LogD("ShareFacebook result : " + ret + " msg : " + msg);
	}
	
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		// Kept on the instance for the share task to read; a later share replaces it, even before
		// the earlier task has run.
		this.params = shareInfo;
		PluginWrapper.runOnMainThread(new FacebookShareTask(this));
	}
	
}
