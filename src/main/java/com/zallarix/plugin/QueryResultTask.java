/*
 * Holds a query outcome and its four parallel arrays and, when run, passes them unchanged to
 * Cocos2dxHelper.nativeGooglePlayQueryCallback. The arrays are kept by reference and are not
 * copied.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxHelper;

final class QueryResultTask implements Runnable {
	
	final boolean success;
	final String[] skus;
	final String[] titles;
	final String[] prices;
	final String[] receipts;
	
	QueryResultTask(boolean toSuccess, String[] toSkus, String[] toTitles, String[] toPrices, String[] toReceipts) {
		success = toSuccess;
		skus = toSkus;
		titles = toTitles;
		prices = toPrices;
		receipts = toReceipts;
	}

	@Override
	public void run() {
		Cocos2dxHelper.nativeGooglePlayQueryCallback(success, skus, titles,
				prices, receipts);
		
	}

}
