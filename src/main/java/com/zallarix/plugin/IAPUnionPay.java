/*
 * Checks that the UnionPay app is installed and offers to install it when it is not. Otherwise it
 * copies every product-info entry into a string extra and starts that app for a result.
 * Registering with Cocos2dxHelper is what routes that result to onActivityResult, which maps the
 * returned text to 0, 1 or 2.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import org.evtevel.lib.Cocos2dxHelper;

import java.util.Hashtable;
import java.util.Map;

// Pays through the UnionPay plug-in app; its answer comes back through onActivityResult (extra "pay_result")
public class IAPUnionPay implements InterfaceIAP, PreferenceManager.OnActivityResultListener {
	static Activity activity = null;
	private static IAPUnionPay instance = null;

	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";
	public static final int REQUEST_CODE = 10;

	protected static boolean debugEnabled = false;
	static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d("IAPUnionPay", msg);
		}
	}

	public IAPUnionPay(Context context) {
		activity = (Activity) context;
		instance = this;
		// Without this registration the pay answer would never reach onActivityResult.
		Cocos2dxHelper.addOnActivityResultListener(this);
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
		// The developer info is only logged; nothing from it is kept.
		logDebug("configDeveloperInfo invoked " + cpInfo.toString());
	}

	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		logDebug("payForProduct invoked " + productInfo.toString());
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed.
			activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// In this path no pay result is reported; only the install task runs, on the main
			// thread.
			PluginWrapper.runOnMainThread(new UnionPayInstallTask(this));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(PLUGIN_PACKAGE);
		for (Map.Entry<String, String> e : productInfo.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false leaves other request codes to the other listeners.
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		// "success" gives 0; a missing intent or extra, or "cancel", gives 2; any other text such
		// as "fail" gives 1 with "Pay failed: fail".
		String result = data == null ? null : data.getStringExtra("pay_result");
		if ("success".equals(result)) {
			payResult(0, "Pay Success!");
		} else if (result == null || "cancel".equals(result)) {
			payResult(2, "Cancel");
		} else {
			payResult(1, "Pay failed: " + result);
		}
		return true;
	}

	static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(instance, ret, msg);
		logDebug("UnionPay result : " + ret + " msg : " + msg);
	}
}
