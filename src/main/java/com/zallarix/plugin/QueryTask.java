/*
 * Queries the given skus with action 0, or queries everything with action 1 when skus is null or
 * empty. Either action is deferred through initAndCallFunc until IAPGooglePlay is initialised.
 */
package com.zallarix.plugin;

final class QueryTask implements Runnable {
	
	final String[] skus;
	
	QueryTask(String[] input) {
		skus = input;
	}

	@Override
	public void run() {
		if (skus != null && skus.length > 0) {
			if (!IAPGooglePlay.isInitilized) {
				IAPGooglePlay.initAndCallFunc(0, skus, null);
			} else {
				IAPGooglePlay.query(skus);
			}
		} else {
			if (!IAPGooglePlay.isInitilized) {
				IAPGooglePlay.initAndCallFunc(1, skus, null);
			} else {
				IAPGooglePlay.queryAll();
			}
		}
		
	}

}
