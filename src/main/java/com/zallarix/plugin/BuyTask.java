/*
 * Starts a purchase; if billing is not initialised yet, it requests init with action 3 so
 * GooglePlayInitCallback calls buy() once init succeeds.
 */
package com.zallarix.plugin;

class BuyTask implements Runnable {
	
	final IAPGooglePlay googlePlay;
	
	BuyTask(IAPGooglePlay googleplay) {
		googlePlay = googleplay;
	}

	@Override
	public void run() {
		if(!IAPGooglePlay.isInitilized) {
			IAPGooglePlay.initAndCallFunc(3, null, null);
		} else {
			IAPGooglePlay.buy();
		}
		
	}

}
