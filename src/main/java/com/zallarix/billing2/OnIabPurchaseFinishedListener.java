package com.zallarix.billing2;

public interface OnIabPurchaseFinishedListener {
	/** info is null unless result is a success. */
	public void onIabPurchaseFinished(IabResult result, Purchase info);
}
