/*
 * Bridges the billing library's multi-consume callback to a ConsumeListener. Each IabResult
 * becomes null when the item counts as consumed, or stays as the result itself for a failure. The
 * sku and token lists that PayHelper.consume received are handed back with it.
 */
package com.zallarix.billing;

import com.zallarix.billing2.IabHelper;
import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.OnConsumeMultiFinishedListener;
import com.zallarix.billing2.Purchase;

import java.util.ArrayList;
import java.util.List;

class ConsumeMultiListener implements OnConsumeMultiFinishedListener
{
	final PayHelper payHelper;
	private final ConsumeListener consumeListener;
	private final ArrayList<String> skus;
	private final ArrayList<String> tokens;

	ConsumeMultiListener(PayHelper payHelper,
			ConsumeListener consumeListener, ArrayList<String> skus, ArrayList<String> tokens)
	{
		this.payHelper = payHelper;
		this.consumeListener = consumeListener;
		this.skus = skus;
		this.tokens = tokens;
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
	{
		payHelper.log("consumeAsync finished");		
		// Built in the same order as results, so entry i stays paired with results[i]; a null
		// entry marks success.
		ArrayList<IabResult> errorresults = new ArrayList<IabResult>();
		for (IabResult result : results)
		{
			if (result.isSuccess())
			{
				errorresults.add(null);
			}
			else
			{
				// 响应码8同样视为已消耗
				if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED)
				{
					errorresults.add(null);
				}
				else
				{
					errorresults.add(result);
				}
			}
		}
		// The skus and tokens lists given to the constructor are passed back as they are, not
		// rebuilt from the purchases the library reports.
		consumeListener.onConsumeFinished(skus, tokens, errorresults);
	}
}
