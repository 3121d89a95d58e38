/*
 * Shares a link through the native Facebook share dialog after opening a session. The host
 * activity forwards its lifecycle calls and activity results here, and they reach
 * UiLifecycleHelper. share opens the session with a ShareSessionCallback and sets pendingShare;
 * once the session opens, that callback clears the flag, stores the listener in shareListener and
 * presents the dialog. handleActivityResult routes by pendingShare: to the session while it is
 * opening, otherwise to the lifecycle helper with a ShareDialogCallback, which reports to
 * shareListener and then clears it.
 */
package com.zallarix.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.ShareDialogFeature;

public class FacebookShareHelper {
	private boolean logEnabled = false;

	// 为true时正在等待Session打开，onActivityResult交给Session处理
	boolean pendingShare = false;
	/**
	 * Shared with ShareSessionCallback, which builds the dialog from it.
	 */
	Activity activity;
	UiLifecycleHelper lifecycleHelper;
	/**
	 * Set when the dialog is presented and cleared by ShareDialogCallback after it reports once.
	 */
	ShareListener shareListener;

	public FacebookShareHelper(Activity activity) {
		// Created with no session status callback; session events go to the callback passed in
		// share.
		lifecycleHelper = new UiLifecycleHelper(activity, null);
		this.activity = activity;
	}

	void log(String msg) {
		if(logEnabled)
			Log.d("FBShareHelper", msg);
	}

	public void onResume() {
		log("onResume");
		lifecycleHelper.onResume();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult: " + pendingShare);
		if(pendingShare) {
			if(Session.getActiveSession() != null)
				Session.getActiveSession().onActivityResult(activity,
						requestCode, resultCode, data);
		} else {
			// Without a stored listener no dialog result is expected, so the result is dropped.
			if(shareListener == null) {
				log("shareListener == null");
				return;
			}
			if(!isShareEnabled()) {
				log("isShareEnable = false");
				return;
			}
			lifecycleHelper.onActivityResult(requestCode, resultCode, data,
					new ShareDialogCallback(this));
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		log("onCreate");
		lifecycleHelper.onCreate(savedInstanceState);
	}

	public void setLoggingEnabled(boolean loggingEnabled) {
		this.logEnabled = loggingEnabled;
	}

	/**
	 * 请求授权并且开始分享
	 * 
	 * @param shareLink 分享链接,必须
	 * @param sharePic 分享图片,可选
	 * @param shareName 分享标题,可选
	 * @param shareCaption 分享摘要,可选
	 * @param shareDescription 分享描述,可选
	 * @param listener 完成分享后获得的回调
	 * @return true为去通知系统授权开始，请等待，false则不支持授权或分享链接为空
	 */
	public boolean share(String shareLink, String sharePic, String shareName,
			String shareCaption, String shareDescription,
			ShareListener listener) {
		if(!isShareEnabled()) {
			log("lcoal client not support");
			return false;
		}
		log("linkUrl:" + shareLink + "   picUrl:" + sharePic + "   name:"
				+ shareName + "   caption:" + shareCaption + "   description:"
				+ shareDescription);
		// An empty link returns false without touching pendingShare or opening a session.
		if(!TextUtils.isEmpty(shareLink)) {
			pendingShare = true;
			Session.openActiveSession(activity, null, new ShareSessionCallback(
					this, listener, shareLink, sharePic, shareName,
					shareCaption, shareDescription));
			return true;
		}
		log("linkUrl is empty string.");
		return false;
	}

	public void onPause() {
		log("onPause");
		lifecycleHelper.onPause();
	}

	public void onSaveInstanceState(Bundle saveInstanceState) {
		log("onSaveInstanceState");
		lifecycleHelper.onSaveInstanceState(saveInstanceState);
	}

	public void onDestroy() {
		log("onDestroy");
		lifecycleHelper.onDestroy();
	}

	public boolean isShareEnabled() {
		return FacebookDialog.canPresentShareDialog(activity,
				ShareDialogFeature.SHARE_DIALOG);
	}
}
