/*
 * Wraps the bound billing service for one app. startSetup binds the service and checks v3 support.
 * After that, launchPurchaseFlow, queryInventoryAsync and consumeAsync call the service, each
 * guarded by checkSetupDone and by the asyncOperation flag, which allows one operation at a time.
 * A purchase starts an activity for result, so the caller must pass its onActivityResult data to
 * handleActivityResult. That method clears the flag, checks the signature and calls the saved
 * listener. Queries and consumes run as Runnables posted to the main-thread handler, and dispose
 * unbinds the service and resets the shared state.
 */
package com.zallarix.billing2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zallarix.plugin.RsaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (v3, "inapp" items only). One asynchronous
 * operation at a time; results come back on the main thread. Purchases are accepted only when their
 * signature verifies with the public key.
 */
public class IabHelper {
	/**
	 * Codes the billing service returns; the negative codes below are this class's own, for
	 * failures the service did not report.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String BIND_PACKAGE = "com.android.vending";
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Bundle keys exchanged with the billing service; they must match the names the service uses.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	Context context;
	String publicKey;
	boolean debugLog = false;
	boolean setupDone = false;
	/**
	 * Names the running async operation, or is null when none runs; flagStartAsync and
	 * flagEndAsync are the only methods that write it.
	 */
	String asyncOperation = null;
	IInAppBillingService service;
	ServiceConnection serviceConn;
	/**
	 * Bound to the main looper, so posted queries and consumes run on the UI thread even when
	 * started from another thread, and their service calls run there too.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Remembers the purchase's request code, so handleActivityResult can ignore other activity
	 * results.
	 */
	int requestCode;
	OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String publicKey) {
		// Holds the application context when there is one, so the binding is tied to the
		// application rather than to the activity passed in.
		this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.publicKey = publicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	void logDebug(String msg) {
		if (debugLog) {
			Log.d("IabHelper", msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// The connection is created before binding; its callbacks run later, when the service
		// connects or drops.
		serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				logDebug("Billing service connected.");
				service = IInAppBillingService.Stub.asInterface(binder);
				try {
					// Checks API version 3 for inapp items; setupDone is set only when this
					// returns OK.
					int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						IabResult result = new IabResult(response, "Error checking for billing v3 support.");
						// For this error code the IabResult is passed both as the result and as
						// the reason.
						listener.onIabSetupFinished(result, -2, result);
						return;
					}
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."), -1, e);
					return;
				}
				setupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."), 0, null);
			}
		};
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(BIND_PACKAGE);
		List<?> services = context.getPackageManager().queryIntentServices(intent, 0);
		// If no service matches or the bind fails, -3 is reported at once and setupDone stays
		// false; a successful bind reports later through onServiceConnected.
		if (services == null || services.isEmpty() || !context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so that dispose does not unbind a connection that was never bound.
			serviceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."), -3, null);
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		// Clearing setupDone makes later operations throw until startSetup runs again.
		setupDone = false;
		if (serviceConn != null) {
			context.unbindService(serviceConn);
		}
		serviceConn = null;
		service = null;
		purchaseListener = null;
	}

	/**
	 * Throws instead of returning, so callers must finish startSetup before any operation.
	 */
	void checkSetupDone(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	void flagStartAsync(String operation) {
		// Starting a second operation while one runs throws; the first operation's flag is cleared
		// only on its own result path.
		if (asyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation(" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
	}

	void flagEndAsync() {
		asyncOperation = null;
	}

	static int getResponseCode(Bundle b) {
		// A missing code counts as OK; Integer and Long values are both read through Number.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			// Asks the service for a buy intent for the sku, passing extraData through as the
			// developer payload.
			Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// Saved only on success, so handleActivityResult can match this flow; the async
				// flag stays set until that call.
				this.requestCode = requestCode;
				purchaseListener = listener;
				// Opens the store's purchase screen; its result arrives in the activity's
				// onActivityResult, not here.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Each failure path clears the flag and reports straight to the listener with no purchase.
		purchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/** @return true when the result belongs to the purchase flow in progress (and was handled). */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a result with no pending flow, return false and leave the flag
		// as it is.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// The listener and flag are cleared before the result is judged, so each flow reports only
		// once.
		purchaseListener = null;
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// Null data counts as OK here only so that the checks below decide; it is then rejected as
		// a bad response.
		int response = data == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(data.getExtras());
		// Cancellation is checked first, so RESULT_CANCELED yields -1005 whatever code the bundle
		// holds.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			logDebug("Purchase data: " + purchaseData + " signature: " + signature);
			try {
				if (purchaseData == null || signature == null) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
				} else if (!RsaUtil.verify(purchaseData, signature, publicKey)) {
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
				} else {
					purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				}
			} catch (org.json.JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Owned purchases only: every caller passes querySkuDetails false, so sku details are never asked for. */
	public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Purchases are added as they verify, but the inventory reaches the listener only
				// when the whole query succeeds.
				Inventory inv = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(inv);
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (org.json.JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Cleared before the listener is called, so the listener may start a new operation
				// from inside the callback.
				flagEndAsync();
				listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
			}
		});
	}

	IabResult queryPurchases(Inventory inv) throws RemoteException, org.json.JSONException {
		boolean verificationFailed = false;
		String continueToken = null;
		// Pages through owned items: each reply's continuation token asks for the next page, and
		// an empty or missing token ends the loop.
		do {
			Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Both lists must be present and the same length, because entry i of one pairs with
			// entry i of the other.
			if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
			}
			for (int i = 0; i < dataList.size(); i++) {
				// A purchase that fails verification is skipped and logged while the rest are
				// kept, and the query then ends with -1003 instead of success.
				if (RsaUtil.verify(dataList.get(i), signatureList.get(i), publicKey)) {
					Purchase purchase = new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
					// A verified purchase with no token stops the whole query at once with -1007.
					if (TextUtils.isEmpty(purchase.getToken())) {
						return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase has no token: " + purchase);
					}
					inv.addPurchase(purchase);
				} else {
					logDebug("Purchase signature verification FAILED: " + dataList.get(i));
					verificationFailed = true;
				}
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		// A verification failure is reported only after all pages have been read.
		return verificationFailed
				? new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		checkSetupDone("consume");
		flagStartAsync("consume");
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				// Purchases are consumed one by one in list order, with one result each, even when
				// the token is missing, so results line up index for index with purchases.
				for (Purchase purchase : purchases) {
					String token = purchase.getToken();
					if (TextUtils.isEmpty(token)) {
						results.add(new IabResult(IABHELPER_MISSING_TOKEN, "Can't consume " + purchase.getSku() + ". No token."));
						continue;
					}
					try {
						// Consuming lets the item be bought again; a non-OK code is recorded as a
						// result, not thrown.
						int response = service.consumePurchase(3, context.getPackageName(), token);
						results.add(response == BILLING_RESPONSE_RESULT_OK
								? new IabResult(response, "Successful consume of sku " + purchase.getSku())
								: new IabResult(response, "Error consuming sku " + purchase.getSku()));
					} catch (RemoteException e) {
						results.add(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku()));
					}
				}
				flagEndAsync();
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}
}
