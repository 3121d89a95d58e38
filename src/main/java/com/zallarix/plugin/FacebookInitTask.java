/*
 * Asks ShareFacebook.activity, cast to Cocos2dxActivity, to initialise Facebook; an activity of
 * another type throws ClassCastException.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxActivity;

class FacebookInitTask implements Runnable {
	
	final ShareFacebook facebook;
	
	FacebookInitTask(ShareFacebook fb) {
		this.facebook = fb;
	}

	@Override
	public void run() {
		((Cocos2dxActivity)ShareFacebook.activity).initFacebook();
		
	}

}
