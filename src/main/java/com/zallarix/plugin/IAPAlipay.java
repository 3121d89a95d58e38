/*
 * Alipay payment plugin. payForProduct keeps the product info and, on a background thread, asks
 * the order-id server for an order id. onGetOrderIdResult reports that to the engine and, on
 * success, keeps the id and posts AlipayCallRunnable to the main thread. startPay builds the order
 * string from the configured partner, seller and notify URL and the product's name, description
 * and price, then hands it to AlipaySignRunnable. Activity, instance and handler are static, so
 * callbacks act on the last constructed instance, and configDeveloperInfo must run before
 * payForProduct.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class IAPAlipay implements InterfaceIAP {
	static Activity activity = null;
	private static IAPAlipay instance = null;
	static AlipayResultHandler handler = null;
	static String RSA_PRIVATE = "";
	static ProgressDialog progressDialog = null;

	protected static boolean debugEnabled = false;
	static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d("IAPAlipay", msg);
		}
	}

	public static final String KEY_PARTNER = "partner";
	public static final String KEY_SELLER = "seller";
	public static final String KEY_RSA_PRIVATE = "rsaPrivate";
	public static final String KEY_ORDER_ID_URL = "orderIdUrl";
	public static final String KEY_NOTIFY_URL = "notifyUrl";
	public static final String KEY_PRODUCT_NAME = "productName";
	public static final String KEY_PRODUCT_DESC = "productDesc";
	public static final String KEY_PRODUCT_PRICE = "productPrice";

	String partner = "";
	String seller = "";
	String orderIdUrl = "";
	String notifyUrl = "";
	String orderId = "";
	Hashtable<String, String> productInfo = null;

	public IAPAlipay(Context context) {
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
		return "unknown";
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		logDebug("configDeveloperInfo invoked " + cpInfo.toString());
		// A key missing from cpInfo leaves its field null.
		partner = cpInfo.get(KEY_PARTNER);
		seller = cpInfo.get(KEY_SELLER);
		RSA_PRIVATE = cpInfo.get(KEY_RSA_PRIVATE);
		orderIdUrl = cpInfo.get(KEY_ORDER_ID_URL);
		notifyUrl = cpInfo.get(KEY_NOTIFY_URL);
	}

	// asks the pay server for an order id; onGetOrderIdResult goes on with it
	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		logDebug("payForProduct invoked " + productInfo.toString());
		this.productInfo = productInfo;
		// The product info entries are posted as the form body to orderIdUrl.
		new PayHttpThread(orderIdUrl, productInfo, new AlipayOrderIdCallback(this)).start();
	}

	/**
	 * Static so the order-id callback needs no reference to the plugin. The engine hears the
	 * result whether or not it succeeded; on success msg is the order id.
	 */
	static void onGetOrderIdResult(boolean ret, String msg) {
		IAPWrapper.onGetOrderIdResult(instance, ret, msg);
		if (ret) {
			instance.orderId = msg;
			PluginWrapper.runOnMainThread(new AlipayCallRunnable(instance));
		}
	}

	// on the main thread: builds the order info in Alipay's key="value"&... form and signs it
	static void startPay() {
		handler = new AlipayResultHandler();
		Hashtable<String, String> p = instance.productInfo;
		// Keys and values alternate; a missing product key appends the text null, since
		// StringBuilder writes a null String that way.
		String[] kv = { "partner", instance.partner, "seller", instance.seller,
				"out_trade_no", instance.orderId, "subject", p.get(KEY_PRODUCT_NAME),
				"body", p.get(KEY_PRODUCT_DESC), "total_fee", p.get(KEY_PRODUCT_PRICE),
				"notify_url", instance.notifyUrl, "service", "mobile.securitypay.pay",
				"_input_charset", "UTF-8", "payment_type", "1" };
		StringBuilder info = new StringBuilder();
		// Each pair becomes key="value", joined by &: partner P and seller S give
		// partner="P"&seller="S". Values are neither escaped nor encoded.
		for (int i = 0; i < kv.length; i += 2) {
			info.append(i == 0 ? "" : "&").append(kv[i]).append("=\"").append(kv[i + 1]).append('"');
		}
		logDebug("orderInfo: " + info);
		// run is called directly, so signing happens on the current thread rather than a new one.
		new AlipaySignRunnable(instance, info.toString()).run();
	}

	/**
	 * Returns the sign_type pair in the same key="value" form as the order info.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Clearing the static reference makes a second call do nothing.
	 */
	void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(instance, ret, msg);
		logDebug("Alipay result : " + ret + " msg : " + msg);
	}
}
