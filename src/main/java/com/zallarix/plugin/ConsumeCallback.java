/*
 * Reports the outcome of consuming purchases to the native engine through
 * nativeGooglePlayConsumeCallback, with one success or failure call per completion.
 */
package com.zallarix.plugin;

import java.util.ArrayList;

import com.zallarix.billing.ConsumeListener;
import com.zallarix.billing2.IabResult;

import org.evtevel.lib.Cocos2dxHelper;

final class ConsumeCallback implements ConsumeListener {
	
	ConsumeCallback(){}

	@Override
	public void onConsumeFinished(ArrayList<String> sks,
			ArrayList<String> toks,
			ArrayList<IabResult> results) {
		
		// The loop is bounded by sks, so results needs at least as many entries. A null result
		// counts as success, and the first non-null result is reported as an error and ends the
		// loop.
		int length = sks.size();
		for (int i = 0; i < length; i++) {
			IabResult res = results.get(i);
			if (res != null) {
				Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "consume finish but error:errorCode:" + res.getResultCode() + ";errorMsg:" + res.getMessage());
				return;
			}
		}
		Cocos2dxHelper.nativeGooglePlayConsumeCallback(true, "consume success!");
	}

	@Override
	public void onConsumeFailed(int err, Object obj) {
		Cocos2dxHelper.LogToEngine("GP:google play consume error!");
		// obj must be non-null because toString is called on it.
		Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "errCode:" + err + ";errorMsg:" + obj.toString());
		
	}

}
