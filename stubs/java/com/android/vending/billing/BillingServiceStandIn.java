package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's in-app billing service (bound by the intent
 * "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending"). It answers
 * unpaid: nothing is owned and every purchase flow ends as cancelled by the user. Only a test's own
 * call (setPaysForTest, addOwnedForTest) makes it pay or own something; those purchases are signed
 * with the private key the test gives (the stand-in holds none). Its state is the device's, so static.
 */
public class BillingServiceStandIn extends Service {
	static final String EXTRA_PACKAGE = "standin.package";
	static final String EXTRA_SKU = "standin.sku";
	static final String EXTRA_PAYLOAD = "standin.payload";

	/** sku -> {purchase JSON, signature, token}, in purchase order. */
	static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	static PrivateKey payKey = null;
	static int payState = 0;

	/** Test only: purchase flows from now on pay, leaving a purchase in purchaseState (0 bought,
	 *  1 cancelled, 2 refunded) signed with key; a null key makes them end unpaid again. */
	public static void setPaysForTest(PrivateKey key, int purchaseState) {
		payKey = key;
		payState = purchaseState;
	}

	/** Test only: packageName's user owns sku (bought, with developerPayload), signed with key.
	 *  @return the purchase token */
	public static String addOwnedForTest(String packageName, String sku, String developerPayload, PrivateKey key) {
		return record(packageName, sku, developerPayload, 0, key)[2];
	}

	/** Test only: back to unpaid with nothing owned. */
	public static synchronized void resetForTest() {
		owned.clear();
		payKey = null;
		payState = 0;
	}

	static synchronized String[] record(String packageName, String sku, String payload, int state, PrivateKey key) {
		try {
			String token = UUID.randomUUID().toString();
			JSONObject o = new JSONObject();
			o.put("orderId", "standin." + token);
			o.put("packageName", packageName);
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", state);
			o.put("developerPayload", payload);
			o.put("purchaseToken", token);
			String json = o.toString();
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initSign(key);
			s.update(json.getBytes("UTF-8"));
			String[] purchase = { json, Base64.encodeToString(s.sign(), Base64.NO_WRAP), token };
			if (state == 0) {
				owned.put(sku, purchase);
			}
			return purchase;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The purchase screen's answer to a buy intent: fills result and returns the activity result code. */
	static synchronized int answerPurchase(Intent request, Intent result) {
		if (payKey == null) {
			result.putExtra("RESPONSE_CODE", 1);
			return Activity.RESULT_CANCELED;
		}
		String[] purchase = record(request.getStringExtra(EXTRA_PACKAGE), request.getStringExtra(EXTRA_SKU),
				request.getStringExtra(EXTRA_PAYLOAD), payState, payKey);
		result.putExtra("RESPONSE_CODE", 0);
		result.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
		result.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
		return Activity.RESULT_OK;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new BillingBinder(this);
	}

	/** The service's binder; a test may hand it to bindService or subclass it. */
	public static class BillingBinder extends IInAppBillingService.Stub {
		final Context context;

		public BillingBinder(Context context) {
			this.context = context;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
			return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			synchronized (BillingServiceStandIn.class) {
				if (owned.containsKey(sku)) {
					b.putInt("RESPONSE_CODE", 7);
					return b;
				}
			}
			Intent screen = new Intent(context, PurchaseActivityStandIn.class);
			screen.putExtra(EXTRA_PACKAGE, packageName);
			screen.putExtra(EXTRA_SKU, sku);
			screen.putExtra(EXTRA_PAYLOAD, developerPayload);
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle b = new Bundle();
			ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
			synchronized (BillingServiceStandIn.class) {
				for (Map.Entry<String, String[]> e : owned.entrySet()) {
					skus.add(e.getKey());
					data.add(e.getValue()[0]);
					signatures.add(e.getValue()[1]);
				}
			}
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (BillingServiceStandIn.class) {
				for (Map.Entry<String, String[]> e : owned.entrySet()) {
					if (e.getValue()[2].equals(purchaseToken)) {
						owned.remove(e.getKey());
						return 0;
					}
				}
			}
			return 8;
		}
	}
}
