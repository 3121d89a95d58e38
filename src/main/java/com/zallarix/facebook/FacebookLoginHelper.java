/*
 * Starts a Facebook session login that asks for the email permission, and forwards activity
 * results back to the active session. Login runs only when the device can present the native share
 * dialog. LoginStatusCallback then fetches the user's fields and reports through the
 * LoginListener. The host activity must pass its activity results to handleActivityResult for the
 * session to complete.
 */
package com.zallarix.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.ShareDialogFeature;

import java.util.Arrays;

/**
 * Facebook登录辅助类，登录成功后获取token_for_business、name和email。
 * 
 * @see LoginListener
 */
public class FacebookLoginHelper {
	private boolean loggingEnabled = false;
	private Activity activity;

	public FacebookLoginHelper(Activity activity) {
		this.activity = activity;
	}

	void log(String msg) {
		if(loggingEnabled)
			Log.d("FBLoginHelper", msg);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult");
		// Uses the same capability check as login, so results are ignored when login could never
		// have started.
		if(!isLoginEnabled()) {
			log("isLoginEnable = false");
			return;
		}
		if(Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(activity, requestCode,
					resultCode, data);
	}

	public void setLoggingEnabled(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	public boolean isLoginEnabled() {
		return FacebookDialog.canPresentShareDialog(activity, ShareDialogFeature.SHARE_DIALOG);
	}

	/**
	 * 请求授权（登录）
	 * 
	 * @param listener 授权结束后获得的回调
	 * @return true为去通知系统授权开始，请等待，false则不支持授权
	 */
	public boolean login(LoginListener listener) {
		if(!isLoginEnabled()) {
			log("lcoal client not support");
			return false;
		}
		Session.openActiveSession(activity, Arrays.asList("email"),
				new LoginStatusCallback(this, listener));
		return true;
	}

	
}
