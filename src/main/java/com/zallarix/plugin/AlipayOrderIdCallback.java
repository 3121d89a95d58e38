/*
 * Turns the outcome of an order-ID request into one call to IAPAlipay.onGetOrderIdResult with a
 * success flag and a message. A network error reports false with a fixed text, and a reply counts
 * as success only when its "code" field equals "0".
 */
package com.zallarix.plugin;

import com.evtevel.extend.ResultCallback;

import org.evtevel.lib.Cocos2dxHelper;

class AlipayOrderIdCallback implements ResultCallback {

	final IAPAlipay alipay;
	AlipayOrderIdCallback(IAPAlipay alipay) {
    	this.alipay = alipay;
    }
    
    @Override
    public void onError(Exception error) {
         Cocos2dxHelper.nativeLogToEngine("DY_IAP:getOrderId-->onError:" + error.getMessage());
         IAPAlipay.onGetOrderIdResult(false, "GetOrderID:Network error");
    }

    @Override
    public void onSuccess(String value) {
    	
        String strCode = Cocos2dxHelper.nativePayResultGetInfo(value, "code");
        String strMsg = Cocos2dxHelper.nativePayResultGetInfo(value, "msg");
        IAPAlipay.logDebug("getOrderId-->strCode:" + strCode + "\nstrMsg:" + strMsg);
    	boolean ret = false;        
    	
    	if (strCode.equals("0")) {
    		ret = true;
    	} else {
    		// On a non-zero code the server's msg is replaced, so the caller sees the code, e.g.
    		// "get orderID error! errorCode:5".
    		strMsg = "get orderID error! errorCode:" + strCode;	 
    	}
    	
        IAPAlipay.onGetOrderIdResult(ret, strMsg); 
    }
}
