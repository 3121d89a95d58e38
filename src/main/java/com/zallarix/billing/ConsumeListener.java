/*
 * Receives the outcome of PayHelper.consume: per-item results in order, or an error code when the
 * call cannot start.
 */
package com.zallarix.billing;

import com.zallarix.billing2.IabResult;

import java.util.ArrayList;

public interface ConsumeListener
{
	public void onConsumeFinished(ArrayList<String> skus,
			ArrayList<String> tokens, ArrayList<IabResult> results);

	public void onConsumeFailed(int errorCode, Object err);
}
