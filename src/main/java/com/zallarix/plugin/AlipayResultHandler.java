/*
 * Turns a payment result message posted to this Handler into IAPAlipay.payResult calls, with code
 * 0 for success, 2 for cancel and 1 for failure. For what 1 the message's obj string is wrapped in
 * an AlipayResult and parsed, and its resultStatus picks the outcome. Any other what, or any
 * exception such as a non-string obj or a failed parse, reports an unknown error with code 1.
 */
package com.zallarix.plugin;

import android.os.Handler;
import android.os.Message;

import org.evtevel.lib.Cocos2dxHelper;

final class AlipayResultHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

        try {
        	AlipayResult result = new AlipayResult((String) msg.obj);
        	Cocos2dxHelper.nativeLogToEngine("DY_IAP:handle msg : " + msg.toString());

            switch (msg.what) {
            case 1:
            	Cocos2dxHelper.nativeLogToEngine("");
                // The dialog is dismissed before parsing, so it closes even when parse throws.
                IAPAlipay.progressDialog.dismiss();
                result.parse();
                
                // resultStatus is read only after parse(); "9000" maps to success and "6001" to
                // cancel, and any other status is a failure.
                if (result.resultStatus.equals("9000")) {
                	IAPAlipay.payResult(0, "Pay Success!");
                } else {
                	if (result.resultStatus.equals("6001")) {
                		IAPAlipay.payResult(2, "Cancel");
                    } else {
                    	com.alipay.sdk.app.c_2 checker = new com.alipay.sdk.app.c_2(IAPAlipay.activity);
                    	// When a() returns false, the handler reports the account message and
                    	// returns early, which skips super.handleMessage, unlike the other
                    	// branches.
                    	if (!checker.a()) {
                    		IAPAlipay.payResult(1, "Account Not exist!, TradeStatus:" + result.resultStatus);
                        	return;
                    	}
                        IAPAlipay.payResult(1, "Trade failed!, TradeStatus:" + result.resultStatus);
                    }
                }

                break;
            default:
            	IAPAlipay.payResult(1, "Pay Failed: unknown error!");
                break;
            }

            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            IAPAlipay.payResult(1, "Pay Failed: unknown error!");
        }

    }
}
