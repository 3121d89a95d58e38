/*
 * Reports whether PayHelper.init finished billing setup successfully.
 */
package com.zallarix.billing;

public interface InitListener
{
	public void onInitSucceeded();

	public void onInitFailed(int errorCode, Object reason);
}
