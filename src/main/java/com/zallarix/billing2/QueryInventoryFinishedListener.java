package com.zallarix.billing2;

public interface QueryInventoryFinishedListener {
	/** inv is null unless result is a success. */
	public void onQueryInventoryFinished(IabResult result, Inventory inv);
}
