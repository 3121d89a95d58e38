/*
 * Card payment plugin that posts the product info as a form to the configured gateway URL on a
 * background thread. ShenZhouFuCallback takes the reply, and payResult forwards a result to the
 * engine through IAPWrapper for the last constructed instance.
 */
package com.zallarix.plugin;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class IAPShenZhouFu implements InterfaceIAP {
	private static IAPShenZhouFu instance = null;

	protected static boolean debugEnabled = false;
	static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d("IAPShenZhouFu", msg);
		}
	}

	public static final String KEY_GATEWAY_URL = "gatewayUrl";

	String gatewayUrl = "";

	public IAPShenZhouFu(Context context) {
		instance = this;
	}

	@Override
	public void setDebugMode(boolean debug) {
		debugEnabled = debug;
	}

	@Override
	public String getPluginVersion() {
		return "0.5.0";
	}

	@Override
	public String getSDKVersion() {
		return "unknown";
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		logDebug("configDeveloperInfo invoked " + cpInfo.toString());
		// A missing key leaves the URL null; new URL then throws in PayHttpThread, and the failure
		// reaches the callback's onError.
		gatewayUrl = cpInfo.get(KEY_GATEWAY_URL);
	}

	// sends the card payment request (the product info's parameters) to the gateway
	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		logDebug("payForProduct invoked " + productInfo.toString());
		new PayHttpThread(gatewayUrl, productInfo, new ShenZhouFuCallback(this)).start();
	}

	/**
	 * Static so the gateway callback can report without holding the plugin.
	 */
	static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(instance, ret, msg);
		logDebug("ShenZhouFu result : " + ret + " msg : " + msg);
	}
}
