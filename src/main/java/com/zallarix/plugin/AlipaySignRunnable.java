/*
 * Signs an order string and starts payment. The RSA signature is URL-encoded as UTF-8, quoted and
 * appended as a sign parameter, followed by the sign type. The progress dialog is then swapped for
 * a paying dialog, and an AlipayPayThread is started with the signed string.
 */
package com.zallarix.plugin;

import com.zallarix.mxdw.R;
import com.evtevel.extend.EngineUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class AlipaySignRunnable implements Runnable {
	
	final IAPAlipay alipay;
	final String orderInfo;
	AlipaySignRunnable(IAPAlipay alipay, String orderInfo) {
    	this.alipay = alipay;
    	this.orderInfo = orderInfo;
    }
    
	@Override
	public void run() {
		String signStr;
		try {
			signStr = orderInfo + "&sign=\"" + URLEncoder.
					encode(RsaUtil.sign(orderInfo, IAPAlipay.RSA_PRIVATE), "UTF-8") + "\"&" + alipay.getSignType();
		} catch (UnsupportedEncodingException e) {
			// An encoding failure reports result code 1 and returns before any dialog is shown or
			// thread started.
			IAPAlipay.payResult(1, "DY_IAP:Sign Order ID error!");
			return ;
		}
		IAPAlipay.logDebug("java:signStr is:" + signStr);
		
		alipay.closeProgress();
						
		IAPAlipay.progressDialog = EngineUtils.showProgressDialog(IAPAlipay.activity, null, 
				IAPAlipay.activity.getResources().getString(R.string.alixpay_paying), false, true);
		
		new AlipayPayThread(this, signStr).start();
	}

}
