/*
 * Tests IAPGooglePlay and Cocos2dxHelper's Google Play query and consume calls. These go through
 * IabHelper bound to a BillingServiceStandIn binder that install registers. The RSA public key is
 * configured as GooglePlayAppKey, and owned or bought purchases are signed with the matching
 * private key. Each outcome reaches the engine as one printed line. after() counts the lines with
 * a prefix before an action and waits for one more.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.PurchaseActivityStandIn;
import com.zallarix.billing2.IabHelper;
import com.zallarix.mxdw.GameTestBase;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IAPGooglePlayTest extends GameTestBase {
	/**
	 * Generated once and reused by every test in the class.
	 */
	static KeyPair keys;
	static final String PAY = "nativeOnPayResult(com/zallarix/plugin/IAPGooglePlay, ";
	static final String QUERY = "nativeGooglePlayQueryCallback(", CONSUME = "nativeGooglePlayConsumeCallback(";
	IAPGooglePlay iap;

	@Before
	public void setUp() throws Exception {
		if (keys == null) {
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		// Clears the billing state from earlier tests, and resets isInitilized so the new
		// IAPGooglePlay sets up again.
		BillingServiceStandIn.resetForTest();
		IAPGooglePlay.isInitilized = false;
		iap = new IAPGooglePlay(game);
		Hashtable<String, String> info = new Hashtable<>();
		info.put("GooglePlayAppKey", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		iap.configDeveloperInfo(info);
	}

	/**
	 * Makes the billing bind intent resolve to the given binder. Without this, setup reports "Not
	 * Installed", as failedSetupReachesEachCaller shows.
	 */
	void install(BillingServiceStandIn.BillingBinder binder) {
		Intent i = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.BIND_PACKAGE);
		ResolveInfo ri = new ResolveInfo();
		ri.serviceInfo = new ServiceInfo();
		ri.serviceInfo.packageName = IabHelper.BIND_PACKAGE;
		ri.serviceInfo.name = BillingServiceStandIn.class.getName();
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(i, ri);
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(i,
				new ComponentName(IabHelper.BIND_PACKAGE, ri.serviceInfo.name), binder);
	}

	String own(String sku) {
		// The returned string appears in query results and serves as the consume token.
		return BillingServiceStandIn.addOwnedForTest(game.getPackageName(), sku, "p", keys.getPrivate());
	}

	List<String> lines(String prefix) {
		List<String> found = new ArrayList<>();
		for (String line : engineLines()) {
			if (line.startsWith(prefix)) {
				found.add(line.substring(prefix.length()));
			}
		}
		return found;
	}

	/** Runs start, then the looper until the engine prints one more line starting with prefix; gives its rest. */
	String after(Runnable start, String prefix) {
		// The new line is at index n, because lines keep their print order.
		int n = lines(prefix).size();
		start.run();
		long end = System.currentTimeMillis() + 10000;
		while (lines(prefix).size() <= n) {
			assertTrue("engine never printed " + prefix, System.currentTimeMillis() < end);
			// Idling runs the callbacks posted to the main thread. Yielding lets the billing
			// threads progress between checks.
			shadowOf(getMainLooper()).idle();
			Thread.yield();
		}
		return lines(prefix).get(n);
	}

	/** payForProduct; the purchase screen's answer (or data, when given) comes back through onActivityResult. */
	String buy(Intent data) {
		return after(() -> {
			Hashtable<String, String> product = new Hashtable<>();
			product.put("productId", "gem");
			iap.payForProduct(product);
			shadowOf(getMainLooper()).idle();
			ShadowActivity.IntentSenderRequest req = shadowOf(game).getLastIntentSenderRequest();
			// Given data skips the purchase screen and is delivered as RESULT_OK.
			if (data != null) {
				shadowOf(game).callOnActivityResult(req.requestCode, Activity.RESULT_OK, data);
				return;
			}
			// Otherwise the screen is built from the pending intent's saved intent, and its result
			// code and intent are passed back to the game.
			Intent screen = shadowOf(((RoboIntentSender) req.intentSender).getPendingIntent()).getSavedIntent();
			Activity s = Robolectric.buildActivity(PurchaseActivityStandIn.class, screen).create().get();
			shadowOf(game).callOnActivityResult(req.requestCode, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		}, PAY);
	}

	@Test
	public void queryGivesTheOwnedPurchasesAndConsumeUsesThemUp() {
		install(new BillingServiceStandIn.BillingBinder(game));
		String gem = own("gem");
		String r = after(() -> Cocos2dxHelper.googlePlayQuery(new String[] { "coin", "gem" }), QUERY);
		// A query with an empty array after coin is owned lists both purchases. Consuming both
		// empties them, so a null query gives empty lists.
		assertTrue(r, r.startsWith("true, [gem], [], [" + gem + "], [{\"signture\":"));
		String coin = own("coin");
		r = after(() -> Cocos2dxHelper.googlePlayQuery(new String[0]), QUERY);
		assertTrue(r, r.startsWith("true, [gem, coin], [, ], [" + gem + ", " + coin + "], ["));
		assertEquals("true, consume success!)", after(() -> Cocos2dxHelper.googlePlayConsume(
				new String[] { "gem", "coin" }, new String[] { gem, coin }), CONSUME));
		assertEquals("true, [], [], [], [])", after(() -> Cocos2dxHelper.googlePlayQuery(null), QUERY));
	}

	@Test
	public void payForProductBuysThroughThePurchaseScreen() {
		install(new BillingServiceStandIn.BillingBinder(game));
		// Purchase state 0 succeeds. The next test shows state 1 ending as a cancel and state 2 as
		// a refund error.
		BillingServiceStandIn.setPaysForTest(keys.getPrivate(), 0);
		String r = buy(null);
		assertTrue(r, r.startsWith("0, pid:gem;token:") && r.contains(";receipt:{\"signture\":"));
	}

	@Test
	public void purchaseResultsFollowPayloadSignatureAndState() throws Exception {
		install(new BillingServiceStandIn.BillingBinder(game));
		// With no payment set up, the result is a cancel with response -1005.
		assertTrue(buy(null).startsWith("2, Cancel:resultCode:-1005"));
		BillingServiceStandIn.setPaysForTest(keys.getPrivate(), 1);
		assertEquals("2, CancelpurchaseState=1)", buy(null));
		BillingServiceStandIn.setPaysForTest(keys.getPrivate(), 2);
		assertEquals("1, refund error:purchaseState=2)", buy(null));
		String json = new JSONObject().put("productId", "gem").put("developerPayload", "other")
				.put("purchaseToken", "t").toString();
		// The signature is valid for this exact JSON, whose developer payload is "other". The
		// purchase still ends in the query sku error asserted below.
		Signature sig = Signature.getInstance("SHA1WithRSA");
		sig.initSign(keys.getPrivate());
		sig.update(json.getBytes("UTF-8"));
		String signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", signature);
		assertEquals("1, query sku error:Error purchasing. Authenticity verification failed.)",
				buy(data.putExtra("INAPP_PURCHASE_DATA", json)));
		// putExtra replaces the data. A trailing space makes the signature no longer match, which
		// gives pay error -1003.
		assertTrue(buy(data.putExtra("INAPP_PURCHASE_DATA", json + " ")).startsWith("1, pay error:resultCode:-1003"));
	}

	@Test
	public void consumeResults() {
		install(new BillingServiceStandIn.BillingBinder(game));
		// Empty arrays are rejected as params error, and unequal lengths with errCode -2. An
		// unknown token still reports success. An owned token paired with an empty one finishes
		// with error -1007.
		assertEquals("false, params info error!)",
				after(() -> Cocos2dxHelper.googlePlayConsume(new String[0], new String[0]), CONSUME));
		assertEquals("false, errCode:-2;errorMsg:skus.size is not equal to tokens.size;)", after(() ->
				Cocos2dxHelper.googlePlayConsume(new String[] { "gem" }, new String[] { "a", "b" }), CONSUME));
		assertEquals("true, consume success!)", after(() ->
				Cocos2dxHelper.googlePlayConsume(new String[] { "gem" }, new String[] { "not-owned" }), CONSUME));
		String r = after(() -> Cocos2dxHelper.googlePlayConsume(new String[] { "gem", "coin" },
				new String[] { own("gem"), "" }), CONSUME);
		assertTrue(r, r.startsWith("false, consume finish but error:errorCode:-1007;"));
	}

	@Test
	public void failedSetupReachesEachCaller() {
		// Nothing is installed yet, so each entry point reports "Not Installed" in its own result
		// format.
		assertEquals("false, [Not Installed], [], [], [])", after(() -> Cocos2dxHelper.googlePlayQuery(null), QUERY));
		assertEquals("false, Not Installed)", after(() -> Cocos2dxHelper.googlePlayConsume(
				new String[] { "gem" }, new String[] { "t" }), CONSUME));
		assertEquals("1, Not Installed)", after(() -> iap.payForProduct(new Hashtable<>()), PAY));
		// A binder answering 3 to isBillingSupported gives "v3 not support". One that throws
		// RemoteException makes pay report the exception.
		install(new BillingServiceStandIn.BillingBinder(game) {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 3;
			}
		});
		String r = after(() -> Cocos2dxHelper.googlePlayQuery(new String[] { "gem" }), QUERY);
		assertTrue(r, r.startsWith("false, [v3 not support:IabResult: ") && r.contains("(response: 3)"));
		install(new BillingServiceStandIn.BillingBinder(game) {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
				throw new RemoteException("gone");
			}
		});
		assertEquals("1, remote exception:android.os.RemoteException: gone)",
				after(() -> iap.payForProduct(new Hashtable<>()), PAY));
	}
}
