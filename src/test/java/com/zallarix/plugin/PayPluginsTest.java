/*
 * Tests IAPAlipay, IAPShenZhouFu and IAPUnionPay against a loopback HttpServer. The server records
 * each request and answers with the current reply, or 500 when reply is null. Before each test the
 * c_2 result status is set to "6001" and Cocos2dxHelper's onActivityResult listeners are cleared.
 * pay() sets reply, calls payForProduct and waits for the expected engine line.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.c_2;
import com.sun.net.httpserver.HttpServer;
import com.zallarix.mxdw.GameTestBase;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayPluginsTest extends GameTestBase {
	private HttpServer server;
	private final List<String> requests = new ArrayList<>();
	/**
	 * Read on the server's handler thread and set by the test thread.
	 */
	private volatile String reply;
	private String url;
	private final Hashtable<String, String> product = new Hashtable<>();
	private KeyPair keys;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Records path, "?" and the body, so asserts can look for form fields such as
			// productPrice=0.01.
			requests.add(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
			String r = reply;
			byte[] b = r == null ? new byte[0] : r.getBytes(UTF_8);
			// A null reply gives status 500 with no body, and the plugins report it as a network
			// error.
			ex.sendResponseHeaders(r == null ? 500 : 200, r == null ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		product.put("productName", "Gems");
		product.put("productDesc", "100 gems");
		product.put("productPrice", "0.01");
		c_2.setResultStatusForTest("6001");
		Cocos2dxHelper.getOnActivityResultListeners().clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	/**
	 * Makes a new 1024-bit RSA pair and passes the Base64 of the encoded private key as
	 * rsaPrivate. The pair is kept so a test can verify the signature. Both the order and notify
	 * URLs point at the local server.
	 */
	private IAPAlipay alipay() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keys = gen.generateKeyPair();
		IAPAlipay alipay = new IAPAlipay(game);
		alipay.setDebugMode(true);
		Hashtable<String, String> dev = new Hashtable<>();
		dev.put("partner", "P1");
		dev.put("seller", "S1");
		dev.put("rsaPrivate", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		dev.put("orderIdUrl", url + "order");
		dev.put("notifyUrl", url + "notify");
		alipay.configDeveloperInfo(dev);
		return alipay;
	}

	private void pay(InterfaceIAP iap, String answer, String expected) {
		reply = answer;
		iap.payForProduct(product);
		// Text starting with "native" is awaited as given. Anything else is wrapped as a pay
		// result: "0, Pay Success!" for IAPAlipay becomes
		// "nativeOnPayResult(com/zallarix/plugin/IAPAlipay, 0, Pay Success!)".
		awaitEngine(expected.startsWith("native") ? expected
				: "nativeOnPayResult(" + iap.getClass().getName().replace('.', '/') + ", " + expected + ")");
	}

	@Test
	public void alipayGetsAnOrderIdSignsTheOrderAndPays() throws Exception {
		// Code "0" with msg "T42" gives order id T42. The default status then ends the payment as
		// Cancel.
		pay(alipay(), "{\"code\":\"0\",\"msg\":\"T42\"}",
				"nativeOnGetOrderIdResult(com/zallarix/plugin/IAPAlipay, true, T42)");
		awaitEngine("nativeOnPayResult(com/zallarix/plugin/IAPAlipay, 2, Cancel)");
		assertTrue(requests.get(0), requests.get(0).startsWith("/order?") && requests.get(0).contains("productPrice=0.01"));
		assertFalse(IAPAlipay.progressDialog.isShowing());
		String log = "";
		// Keeps the last logged signing line. The regex below splits it into the signed text and
		// the URL-encoded Base64 signature, which is checked with the public key.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IAPAlipay")) {
			log = item.msg.startsWith("java:signStr is:") ? item.msg : log;
		}
		Matcher m = Pattern.compile("java:signStr is:(.*)&sign=\"(.*)\"&sign_type=\"RSA\"").matcher(log);
		assertTrue(log, m.matches());
		assertTrue(m.group(1).contains("partner=\"P1\"&seller=\"S1\"&out_trade_no=\"T42\"&subject=\"Gems\""));
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initVerify(keys.getPublic());
		sig.update(m.group(1).getBytes(UTF_8));
		assertTrue(sig.verify(Base64.getDecoder().decode(URLDecoder.decode(m.group(2), "UTF-8"))));
	}

	@Test
	public void alipayResultRulesAndOrderIdFailures() throws Exception {
		IAPAlipay alipay = alipay();
		String ok = "{\"code\":\"0\",\"msg\":\"T1\"}";
		c_2.setResultStatusForTest("9000");
		pay(alipay, ok, "0, Pay Success!");
		c_2.setResultStatusForTest("4000");
		// The asserts show status 4000 reported as a missing account until c_2.ALIPAY_PACKAGE is
		// installed, and as a failed trade after that.
		pay(alipay, ok, "1, Account Not exist!, TradeStatus:4000");
		install(c_2.ALIPAY_PACKAGE);
		pay(alipay, ok, "1, Trade failed!, TradeStatus:4000");
		// A failed order-id request never reaches payment. So only the three successful orders
		// print pay results, as the count below checks.
		pay(alipay, "{\"code\":7,\"msg\":\"no\"}",
				"nativeOnGetOrderIdResult(com/zallarix/plugin/IAPAlipay, false, get orderID error! errorCode:7)");
		pay(alipay, null, "nativeOnGetOrderIdResult(com/zallarix/plugin/IAPAlipay, false, GetOrderID:Network error)");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, engineLines().stream().filter(l -> l.startsWith("nativeOnPayResult")).count());
	}

	@Test
	public void shenZhouFuPaysACardAtTheGateway() {
		IAPShenZhouFu szf = new IAPShenZhouFu(game);
		Hashtable<String, String> dev = new Hashtable<>();
		dev.put("gatewayUrl", url + "gateway");
		szf.configDeveloperInfo(dev);
		// The reply is parsed as two comma-separated codes. "0,200" succeeds, "0,501" reports the
		// second code, any other first code reports the whole reply, and no reply is a network
		// error.
		pay(szf, "0,200", "0, pay success!");
		assertTrue(requests.get(0), requests.get(0).startsWith("/gateway?") && requests.get(0).contains("productName=Gems"));
		pay(szf, "0,501", "1, Shenzhoufu error code:501");
		pay(szf, "9,200", "1, pay error code:9,200");
		pay(szf, null, "1, Network error");
	}

	@Test
	public void unionPayWithoutThePlugInOffersToInstallIt() {
		IAPUnionPay unionPay = new IAPUnionPay(game);
		AlertDialog[] dialogs = new AlertDialog[2];
		// Each call shows a new dialog. The first round clicks the positive button, which starts
		// no activity. The second clicks the negative one, which opens the store page for the
		// plug-in.
		for (int i = 0; i < 2; i++) {
			unionPay.payForProduct(product);
			shadowOf(Looper.getMainLooper()).idle();
			dialogs[i] = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialogs[i].isShowing());
			dialogs[i].getButton(i == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialogs[i].isShowing());
			Intent started = shadowOf(game).getNextStartedActivity();
			assertEquals(i == 0 ? null : "market://details?id=com.unionpay.uppay",
					started == null ? null : started.getDataString());
		}
		assertNotSame(dialogs[0], dialogs[1]);
		assertFalse(engineLines().toString().contains("nativeOnPayResult"));
	}

	@Test
	public void unionPayPaysThroughThePlugIn() {
		install(IAPUnionPay.PLUGIN_PACKAGE);
		IAPUnionPay unionPay = new IAPUnionPay(game);
		unionPay.payForProduct(product);
		// With the plug-in installed, the purchase starts it for a result with request code 10 and
		// passes the price as an extra.
		ShadowActivity.IntentForResult sent = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(10, sent.requestCode);
		assertEquals(IAPUnionPay.PLUGIN_PACKAGE, sent.intent.getPackage());
		assertEquals("0.01", sent.intent.getStringExtra("productPrice"));
		// receiveResult routes each answer to the game's onActivityResult. The asserts show
		// RESULT_CANCELED reported as 2, "success" as 0, and any other pay_result as 1 with its
		// value.
		shadowOf(game).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
		awaitEngine("nativeOnPayResult(com/zallarix/plugin/IAPUnionPay, 2, Cancel)");
		shadowOf(game).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		awaitEngine("nativeOnPayResult(com/zallarix/plugin/IAPUnionPay, 0, Pay Success!)");
		shadowOf(game).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		awaitEngine("nativeOnPayResult(com/zallarix/plugin/IAPUnionPay, 1, Pay failed: fail)");
	}
}
