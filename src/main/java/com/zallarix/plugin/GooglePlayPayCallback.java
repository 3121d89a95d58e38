/*
 * Maps a purchase listener's outcome to IAPGooglePlay.payResult. Success gives code 0 with the
 * product id, token and a JSON receipt; cancellation gives code 2; other errors give code 1, with
 * the error kind chosen by errCode.
 */
package com.zallarix.plugin;

import com.zallarix.billing.PurchaseListener;
import com.zallarix.billing2.IabHelper;
import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.Purchase;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

final class GooglePlayPayCallback implements PurchaseListener {

	GooglePlayPayCallback() {
	}

	@Override
	public void onPurchaseSucceeded(Purchase purchase) {

		String token = purchase.getToken();

		String signString = purchase.getSignature(); // signature
		String pureData = purchase.getData(); // data
		// The receipt holds the signature under "signture" and the raw data under "data"; a failed
		// put is only printed, so the object may be partial.
		JSONObject purchaseInfo = new JSONObject();
		try {
			purchaseInfo.put("signture", signString);
			purchaseInfo.put("data", pureData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The success message joins the three parts with semicolons: "pid:" + productId +
		// ";token:" + token + ";receipt:" + JSON.
		IAPGooglePlay.payResult(0, "pid:" + IAPGooglePlay.productId + ";"
				+ "token:" + token + ";" + "receipt:"
				+ purchaseInfo.toString());
	}

	@Override
	public void onPurchaseFailed(int errCode, Object obj, String sku,
			String order) {

		// Every branch calls toString on obj, or casts it in the case of -4, so obj must be
		// non-null.
		switch (errCode) {
		case -8:
			IAPGooglePlay.payResult(1, "refund error:" + obj.toString());
			break;
		case -7:
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GooglePlay Cancel:" + obj.toString());
			IAPGooglePlay.payResult(2, "Cancel" + obj.toString());
			break;
		case -6:
			IAPGooglePlay.payResult(1, "query sku error:" + obj.toString());
			break;
		case -5:
			IAPGooglePlay.payResult(1, "item already owned error:"
					+ obj.toString());
			break;
		case -4:
			// For -4, obj must be an IabResult; the user-cancelled result code gives code 2 and
			// any other result code gives code 1.
			IabResult res = (IabResult) obj;
			int reCode = res.getResultCode();
			String reMsg = res.getMessage();
			if (reCode == IabHelper.IABHELPER_USER_CANCELLED) {
				IAPGooglePlay.payResult(2, "Cancel:resultCode:" + reCode
						+ "resultMsg:" + reMsg);
			} else {
				IAPGooglePlay.payResult(1, "pay error:resultCode:" + reCode
						+ "resultMsg:" + reMsg);
			}
			break;
		case -3:
			IAPGooglePlay
					.payResult(1, "too frequent error:" + obj.toString());
			break;
		case -2:
			IAPGooglePlay.payResult(1, "params given error:" + obj.toString());
			break;
		case -1:
			IAPGooglePlay.payResult(1, "init error:" + obj.toString());
			break;
		default:
			IAPGooglePlay.payResult(1, "error:" + obj.toString());
			break;

		}
	}

	/**
	 * onError is reported as a cancel with code 2, and sku and order are not used.
	 */
	@Override
	public void onError(String sku, String order) {
		IAPGooglePlay.payResult(2, "Cancel");
	}

}
