/*
 * Checks the sku and token arrays, then consumes them. When IAPGooglePlay is not initialised, the
 * work is deferred through initAndCallFunc with action 2.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxHelper;

final class ConsumeTask implements Runnable {
	
	final String[] skus;
	final String[] tokens;
	
	ConsumeTask(String[] sks, String[] toks) {
		skus = sks;
		tokens = toks;
	}

	@Override
	public void run() {
		Cocos2dxHelper.LogToEngine("on googlePlayConsume!");
		// Null or empty arrays fail at once with a native callback; the two arrays' lengths are
		// not compared with each other.
		if (skus == null || skus.length <= 0 || tokens == null
				|| tokens.length <= 0) {
			Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "params info error!");
			return;
		}
		if (!IAPGooglePlay.isInitilized) {
			IAPGooglePlay.initAndCallFunc(2, skus, tokens);
		} else {
			IAPGooglePlay.consume(skus, tokens);
		}
		
	}
	

}
