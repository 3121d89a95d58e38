/*
 * Completes PayHelper.queryAll. On success it looks up a purchase for each requested sku and
 * reports the two lists side by side; on failure it reports -4 with the IabResult.
 */
package com.zallarix.billing;

import com.zallarix.billing2.Inventory;
import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.Purchase;
import com.zallarix.billing2.QueryInventoryFinishedListener;

import java.util.ArrayList;

class QueryAllListener implements QueryInventoryFinishedListener
{
	final PayHelper payHelper;
	private final QueryListener queryListener;
	private final ArrayList<String> skus;

	QueryAllListener(PayHelper payHelper, QueryListener queryListener,
			ArrayList<String> skus)
	{
		this.payHelper = payHelper;
		this.queryListener = queryListener;
		this.skus = skus;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv)
	{
		payHelper.log("queryAll finished: " + result);
		if (!result.isFailure())
		{
			ArrayList<Purchase> purchases = new ArrayList<Purchase>();
			for (String sku : skus)
			{
				// The lookup result is added for every requested sku, owned or not, keeping
				// purchases index-aligned with skus.
				purchases.add(inv.getPurchase(sku));
			}
			queryListener.onQuerySucceeded(skus, purchases);
		}else{
			payHelper.log("queryAll fail");
			queryListener.onQueryFailed(-4, result);
		}
	}
}
