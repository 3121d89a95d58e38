package com.zallarix.billing2;

/**
 * errorcode: 0 on success, -1 RemoteException (reason is it), -2 billing v3 unsupported (reason is
 * the IabResult), -3 billing service not installed.
 */
public interface OnIabSetupFinishedListener {
	public void onIabSetupFinished(IabResult result, int errorcode, Object reason);
}
