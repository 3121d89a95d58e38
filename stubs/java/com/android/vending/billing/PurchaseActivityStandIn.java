package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Play Store's purchase screen that a buy intent opens: it hands the answer of
 * BillingServiceStandIn (cancelled by the user unless a test set it to pay) back as its result.
 */
public class PurchaseActivityStandIn extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		setResult(BillingServiceStandIn.answerPurchase(getIntent(), result), result);
		finish();
	}
}
