/*
 * Handles the library's purchase-finished callback for one PayHelper.purchase call and maps it to
 * a PurchaseListener outcome. Library failures map by response code: 1 goes to onError, 7 to -5,
 * and any other code to -4 with the IabResult. A success is accepted only when the returned
 * developer payload equals the uniqueKey passed in, otherwise -6. Then purchase state 0 succeeds,
 * while 1 and any other state give -7 and -8.
 */
package com.zallarix.billing;

import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.OnIabPurchaseFinishedListener;
import com.zallarix.billing2.Purchase;

class PurchaseFinishedListener implements OnIabPurchaseFinishedListener
{
	final PayHelper payHelper;
	/**
	 * Holds the uniqueKey from PayHelper.purchase, not a store order id.
	 */
	String orderId;
	String sku;
	PurchaseListener purchaseListener;

	public PurchaseFinishedListener(PayHelper payHelper, String orderId,
			PurchaseListener purchaseListener, String sku)
	{
		this.payHelper = payHelper;
		this.sku = sku;
		this.purchaseListener = purchaseListener;
		this.orderId = orderId;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		payHelper.log("Purchase finished: " + result + ", purchase: " + info);
		if (result.isFailure())
		{
			payHelper.log("result.isFailure: " + result);
			if (result.getResponse() == 1)
			{
				purchaseListener.onError(sku, orderId);
			}
			else if (result.getResponse() == 7)
			{
				purchaseListener.onPurchaseFailed(
						-5, result.toString(),
						sku, orderId);
			}
			else
			{
				purchaseListener.onPurchaseFailed(
						-4, result, 
						sku, orderId);
			}
			// Stops here so the payload and state checks run only for successful results.
			return;
		}
		// 购买时传入的订单号需与返回的购买记录一致
		if (!orderId.equals(info.getDeveloperPayload()))
		{
			payHelper.log("Error purchasing. Authenticity verification failed.");
			purchaseListener.onPurchaseFailed(-6,
					"Error purchasing. Authenticity verification failed.",
					sku, orderId);
		}
		else
		{
			int state = info.getPurchaseState();
			payHelper.log("state = " + state);
			if (state == 0)
			{
				purchaseListener.onPurchaseSucceeded(info);
			}
			else if (1 == state)
			{
				purchaseListener.onPurchaseFailed(
						-7, 
						"purchaseState=1", sku,
						orderId);
			}
			else
			{
				purchaseListener.onPurchaseFailed(
						-8, 
						"purchaseState=2",
						sku, orderId);
			}
		}
	}
}
