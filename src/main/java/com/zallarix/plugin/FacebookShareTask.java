/*
 * Reads link fields from the sharer's params map and shares them through the activity's static
 * share helper. Failures found before sharing are reported to ShareFacebook.shareResult with code
 * 1. Success, error and cancel arrive later through FacebookShareCallback.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

class FacebookShareTask implements Runnable {
	
	final ShareFacebook facebook;
	
	FacebookShareTask(ShareFacebook sharer) {
		facebook = sharer;
	}

	@Override
	public void run() {
		String webLink = facebook.params.get("webLink");
		String linkTitle = facebook.params.get("linkTitle");
		String linkMsg = facebook.params.get("linkMsg");
		String linkCaption = facebook.params.get("linkCaption");
		String thumbPath = facebook.params.get("thumbPath");
		
		// Only webLink is required; the title, message, caption and thumbnail may be null and are
		// passed on as they are.
		if (webLink == null || webLink.length() == 0) {
			Cocos2dxHelper.LogToEngine("share info error");
			ShareFacebook.shareResult(1, "share info error");
			return;
		}

		if (Cocos2dxActivity.mFBShareHelper == null) {
			Cocos2dxHelper.LogToEngine("shareHelper is null!");
			ShareFacebook.shareResult(1, "shareHelper is null!");
			return;
		} else if (!Cocos2dxActivity.mFBShareHelper.isShareEnabled()) {
			Cocos2dxHelper.LogToEngine("not install client or version of client is lower!");
			ShareFacebook.shareResult(1, "Not installed");
			return;
		}
		// The helper takes the arguments in the order link, thumb, title, caption, message, which
		// differs from the order they were read.
		Cocos2dxActivity.mFBShareHelper.share(webLink, thumbPath,
				linkTitle, linkCaption, linkMsg, new FacebookShareCallback(this));

	}

}
