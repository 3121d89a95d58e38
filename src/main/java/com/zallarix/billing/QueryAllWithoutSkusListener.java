/*
 * Completes PayHelper.queryAllWithoutSkus. On success it lists every owned sku from the inventory
 * together with its purchase, in matching order; on failure it reports -4 with the IabResult.
 */
package com.zallarix.billing;

import com.zallarix.billing2.Inventory;
import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.Purchase;
import com.zallarix.billing2.QueryInventoryFinishedListener;

import java.util.ArrayList;

class QueryAllWithoutSkusListener implements QueryInventoryFinishedListener
{
	final PayHelper payHelper;
	private final QueryListener queryListener;

	QueryAllWithoutSkusListener(PayHelper payHelper,
			QueryListener queryListener)
	{
		this.payHelper = payHelper;
		this.queryListener = queryListener;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv)
	{
		payHelper.log("queryAllWithoutSkus finished: " + result);
		if (!result.isFailure())
		{
			ArrayList<String> skus = new ArrayList<String>();
			// Copied into a list so the order used for the lookups is the same order reported to
			// the caller.
			skus.addAll(inv.getAllOwnedSkus());
			ArrayList<Purchase> purchases = new ArrayList<Purchase>();
			for (String sku : skus)
			{
				purchases.add(inv.getPurchase(sku));
			}
			queryListener.onQuerySucceeded(skus,purchases);
		}else{
			payHelper.log("queryAllWithoutSkus fail");
			queryListener.onQueryFailed(-4, result);
		}
	}
}
