/*
 * Completes PayHelper.init: records the setup outcome in payHelper.inited, which gates purchase,
 * query and consume, then notifies the InitListener.
 */
package com.zallarix.billing;

import com.zallarix.billing2.IabResult;
import com.zallarix.billing2.OnIabSetupFinishedListener;

class InitSetupListener implements OnIabSetupFinishedListener
{
	final PayHelper payHelper;
	private final InitListener initListener;

	InitSetupListener(PayHelper payHelper, InitListener listener)
	{
		this.payHelper = payHelper;
		this.initListener = listener;
	}

	@Override
	public void onIabSetupFinished(IabResult result, int errorcode, Object reason)
	{
		payHelper.log("Setup finished.");
		// A setup that finishes after PayHelper.destroy cleared billingHelper is dropped silently,
		// so inited stays false and the listener is not called.
		if (payHelper.billingHelper == null)
		{
			return;
		}
		if (!result.isSuccess())
		{
			payHelper.inited = false;
			initListener.onInitFailed(errorcode, reason);
		}
		else
		{
			payHelper.inited = true;
			payHelper.log("Setup successful.");
			initListener.onInitSucceeded();
		}
	}
}
