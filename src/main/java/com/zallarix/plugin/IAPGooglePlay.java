/*
 * Google Play billing plugin built on PayHelper. payForProduct, googlePlayQuery and
 * googlePlayConsume each post a task to the main thread. initAndCallFunc creates a fresh PayHelper
 * with the configured public key and passes the wanted action code to its init callback. buy,
 * query, queryAll and consume make the PayHelper calls whose callbacks report back. Pay results go
 * to the engine through IAPWrapper, and query results go through googlePlayQueryCallback on the GL
 * thread. The key, product id and helper are static, so configDeveloperInfo must set the key
 * before any billing call.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zallarix.billing.PayHelper;
import com.zallarix.billing2.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.UUID;

public class IAPGooglePlay implements InterfaceIAP {
	static Activity activity = null;
	static PayHelper payHelper = null;
	static boolean isInitilized = false;
	static String productId = "";
	private static IAPGooglePlay instance = null;
	static String publicKey = null;

	protected static boolean debugEnabled = false;
	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("IAPGooglePlay", msg);
		}
	}

	public static final String KEY_PUBLIC_KEY = "GooglePlayAppKey";
	public static final String KEY_PRODUCT_ID = "productId";
	/** The request code of the purchase flow; its result comes back through onActivityResult. */
	public static final int REQUEST_CODE_PURCHASE = 10001;

	public IAPGooglePlay(Context context) {
		activity = (Activity) context;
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
		return "3";
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked " + cpInfo.toString());
		publicKey = cpInfo.get(KEY_PUBLIC_KEY);
	}

	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		LogD("payForProduct invoked " + productInfo.toString());
		// productId is static, so a second payForProduct before BuyTask runs changes the sku that
		// gets bought.
		productId = productInfo.get(KEY_PRODUCT_ID);
		PluginWrapper.runOnMainThread(new BuyTask(this));
	}

	public static void googlePlayQuery(String[] skus) {
		PluginWrapper.runOnMainThread(new QueryTask(skus));
	}

	public static void googlePlayConsume(String[] skus, String[] tokens) {
		PluginWrapper.runOnMainThread(new ConsumeTask(skus, tokens));
	}

	/** action: 0 query skus, 1 query all, 2 consume, 3 buy; run once the billing setup succeeds. */
	static void initAndCallFunc(int action, String[] skus, String[] tokens) {
		// Each call replaces the previous helper with a new one, so the helper in use is always
		// the one from the latest call.
		payHelper = new PayHelper(activity, publicKey);
		payHelper.setLogEnabled(debugEnabled);
		payHelper.init(new GooglePlayInitCallback(action, skus, tokens));
	}

	static void buy() {
		// A random UUID is the developer payload, so every purchase request carries a different
		// payload.
		payHelper.purchase(activity, productId, REQUEST_CODE_PURCHASE,
				UUID.randomUUID().toString(), new GooglePlayPayCallback());
	}

	static void query(String[] skus) {
		payHelper.queryAll(new ArrayList<String>(Arrays.asList(skus)), new GooglePlayQueryCallback() {
			@Override
			public void onQuerySucceeded(ArrayList<String> skuList, ArrayList<Purchase> purchases) {
				// a sku not owned comes with a null purchase: only the owned ones go on to the engine
				for (int i = purchases.size() - 1; i >= 0; i--) {
					if (purchases.get(i) == null) {
						skuList.remove(i);
						purchases.remove(i);
					}
				}
				super.onQuerySucceeded(skuList, purchases);
			}
		});
	}

	static void queryAll() {
		payHelper.queryAllWithoutSkus(new GooglePlayQueryCallback());
	}

	static void consume(String[] skus, String[] tokens) {
		// Skus and tokens are paired by index.
		payHelper.consume(new ArrayList<String>(Arrays.asList(skus)),
				new ArrayList<String>(Arrays.asList(tokens)), new ConsumeCallback());
	}

	public static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(instance, ret, msg);
		LogD("IAPGooglePlay result : " + ret + " msg : " + msg);
	}

	static void googlePlayQueryCallback(boolean success, String[] skus, String[] titles,
			String[] prices, String[] receipts) {
		// Query results reach the engine on the GL thread.
		PluginWrapper.runOnGLThread(new QueryResultTask(success, skus, titles, prices, receipts));
	}
}
