/*
 * Finishes deferred Google Play billing work once initialisation ends. QueryTask, ConsumeTask and
 * BuyTask pass an action code (0 query listed skus, 1 query all, 2 consume, 3 buy) together with
 * the arrays that action needs. On success the pending call runs. On failure the error becomes a
 * text that is sent to the callback matching the action.
 */
package com.zallarix.plugin;

import android.os.RemoteException;

import com.zallarix.billing.InitListener;
import com.zallarix.billing2.IabResult;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

final class GooglePlayInitCallback implements InitListener {

	final int action;
	final String[] skus;
	final String[] tokens;

	GooglePlayInitCallback(int act, String[] inskus, String[] intokens) {
		action = act;
		skus = inskus;
		tokens = intokens;
	}

	@Override
	public void onInitSucceeded() {
		((Cocos2dxActivity) IAPGooglePlay.activity).payHelper = IAPGooglePlay.payHelper;
		IAPGooglePlay.isInitilized = true;

		switch (action) {
		case 0:
			IAPGooglePlay.query(skus);
			break;
		case 1:
			IAPGooglePlay.queryAll();
			break;
		case 2:
			IAPGooglePlay.consume(skus, tokens);
			break;
		case 3:
			IAPGooglePlay.buy();
			break;

		}

	}

	@Override
	public void onInitFailed(int errCode, Object err) {

		String errStr;
		switch (errCode) {
		// err is cast according to the code: -1 must be a RemoteException and -2 an IabResult, and
		// a different type throws ClassCastException.
		case -1:
			RemoteException rm = (RemoteException) err;
			errStr = "remote exception:" + rm.toString();
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP " + errStr);
			
			break;
		case -2:
			IabResult res = (IabResult) err;
			errStr = "v3 not support:" + res.toString();
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP " + errStr);
			break;
		case -3:
			errStr = "Not Installed";
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP init error:not install client!");
			break;
		default:
			errStr = "init error:unknown";
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GooglePlay init error:unknown");
			break;
		}

		// Query actions 0 and 1 get a failure whose only sku is the error text, with empty title,
		// price and receipt arrays; an action code other than 0 to 3 gets no callback.
		switch (action) {
		case 0:
		case 1:
			IAPGooglePlay.googlePlayQueryCallback(false, new String[] { errStr },
					new String[] {}, new String[] {}, new String[] {});
			break;
		case 2:
			Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, errStr);
			break;
		case 3:
			IAPGooglePlay.payResult(1, errStr);
		}

	}

}
