package org.evtevel.lib;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Runs on its own thread (the client may block); the answer goes to the engine on the GL thread.
 */
final class AdvertisingIdRunnable implements Runnable {
	@Override
	public void run() {
		boolean result = false;
		String id = "";
		try {
			id = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxHelper.getActivity()).getId();
			result = true;
		} catch (Exception e) {
			Log.d("System.out", "getAdvertisingId failed: " + e);
		}
		final boolean fResult = result;
		final String fId = id;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeGetAdvertisingIdCallback(fResult, fId);
			}
		});
	}
}
