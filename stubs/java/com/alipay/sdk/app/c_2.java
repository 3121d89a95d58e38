// Stand-in for the Alipay SDK's pay class (c_2 is the name the files use): a(orderInfo) pays a signed order
// and answers in Alipay's result format; a() tells whether an Alipay account (the Alipay app) is on the device.
// Unpaid by default: every payment is cancelled by the user unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;

public class c_2 {
	public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	private static String resultStatus = "6001";

	private final Activity activity;

	public c_2(Activity activity) {
		this.activity = activity;
	}

	// for tests only: the status the following payments answer (9000 paid, 6001 cancelled, 4000 failed...)
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	public String a(String orderInfo) {
		String status = resultStatus;
		String memo = status.equals("9000") ? "paid" : status.equals("6001") ? "cancelled by the user" : "payment failed";
		String result = status.equals("9000") ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	public boolean a() {
		try {
			activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
