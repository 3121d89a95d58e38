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
		String webLink = (String) facebook.params.get("webLink");
		String linkTitle = (String) facebook.params.get("linkTitle");
		String linkMsg = (String) facebook.params.get("linkMsg");
		String linkCaption = (String) facebook.params.get("linkCaption");
		String thumbPath = (String) facebook.params.get("thumbPath");
		
		if (webLink == null || webLink.length() == 0) {
			Cocos2dxHelper.LogToEngine("share info error");
			facebook.shareResult(1, "share info error");
			return;
		}

		if (Cocos2dxActivity.mFBShareHelper == null) {
			Cocos2dxHelper.LogToEngine("shareHelper is null!");
			facebook.shareResult(1, "shareHelper is null!");
			return;
		} else if (!Cocos2dxActivity.mFBShareHelper.isShareEnabled()) {
			Cocos2dxHelper.LogToEngine("not install client or version of client is lower!");
			facebook.shareResult(1, "Not installed");
			return;
		}
		Cocos2dxActivity.mFBShareHelper.share(webLink, thumbPath,
				linkTitle, linkCaption, linkMsg, new FacebookShareCallback(this));

	}

}
