package org.evtevel.lib;

import com.facebook.AppEventsLogger;

/**
 * Runs on the UI thread; turns Facebook app-event logging on or off as enableFBAnalysis set it.
 */
final class FBAnalysisRunnable implements Runnable {
	@Override
	public void run() {
		if (Cocos2dxActivity._sbFBAnalysis) {
			AppEventsLogger.activateApp(Cocos2dxHelper.getActivity());
		} else {
			AppEventsLogger.deactivateApp(Cocos2dxHelper.getActivity());
		}
	}
}
