package com.zallarix.billing2;

import java.util.List;

public interface OnConsumeMultiFinishedListener {
	/** results[i] is the result of consuming purchases[i]. */
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
}
