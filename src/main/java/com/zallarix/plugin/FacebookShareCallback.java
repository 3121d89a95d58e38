/*
 * Forwards Facebook share outcomes to ShareFacebook.shareResult, using code 0 for success, 1 for
 * error and 2 for cancel, and logs each one to the engine.
 */
package com.zallarix.plugin;

import android.os.Bundle;

import com.zallarix.facebook.ShareListener;

import org.evtevel.lib.Cocos2dxHelper;

class FacebookShareCallback implements ShareListener {
	
	final FacebookShareTask shareTask;
	
	FacebookShareCallback(FacebookShareTask share) {
		shareTask = share;
	}

	@Override
	public void onShareSuccess() {
		Cocos2dxHelper.LogToEngine("share success");
		ShareFacebook.shareResult(0, "share success!");

	}

	@Override
	public void onShareError(Bundle data, Exception e) {

		// The error text is the Bundle's string form, which is "null" when data is null; the
		// exception itself is not reported.
		Cocos2dxHelper.LogToEngine(String.valueOf(data));
		ShareFacebook.shareResult(1, String.valueOf(data));

	}

	@Override
	public void onShareCancel() {

		Cocos2dxHelper.LogToEngine("Cancel");
		ShareFacebook.shareResult(2, "Cancel");
	}

}
