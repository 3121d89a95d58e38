/*
 * Interprets the payment server's reply for IAPShenZhouFu. A network error, or any reply other
 * than "0,200", reports code 1; "0,200" reports success with code 0.
 */
package com.zallarix.plugin;

import com.evtevel.extend.ResultCallback;

import org.evtevel.lib.Cocos2dxHelper;

class ShenZhouFuCallback implements ResultCallback {
	
	final IAPShenZhouFu payment;
	
	ShenZhouFuCallback(IAPShenZhouFu pay) {
		payment = pay;
	}

	@Override
	public void onError(Exception e) {
		
		Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->onError:" + e.getMessage());

		IAPShenZhouFu.payResult(1, "Network error");

	}

	@Override
	public void onSuccess(String response) {
		
		Cocos2dxHelper.nativeLogToEngine("" + response);
		
		// The reply must start with "0,", and the rest is the status. For example, "0,200" gives
		// success, "0,301" gives "Shenzhoufu error code:301", and "1,200" gives "pay error
		// code:1,200".
		int i = response.indexOf("0,");  
		if (i==0) {
            String resultCode=response.substring(i+"0,".length());
            if (resultCode.equals("200")) {
            	IAPShenZhouFu.payResult(0, "pay success!");
            }else {
            	IAPShenZhouFu.payResult(1, "Shenzhoufu error code:" + resultCode);
            }
		} else {
			IAPShenZhouFu.payResult(1, "pay error code:" + response);
		}
		
	}
	

}
