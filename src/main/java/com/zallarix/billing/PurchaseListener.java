/*
 * Callbacks for one PayHelper.purchase call; failures carry a negative code, a details object, the
 * sku and the uniqueKey.
 */
package com.zallarix.billing;

import com.zallarix.billing2.Purchase;

public interface PurchaseListener
{

	public void onPurchaseSucceeded(Purchase purchaseData);

	public void onPurchaseFailed(int errorcode, Object data, String sku,
			String order);

	// 由应用商店回调错误时
	public void onError(String sku, String order);
}
