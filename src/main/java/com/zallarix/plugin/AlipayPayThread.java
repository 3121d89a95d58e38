/*
 * Thread that hands the signed order string to the Alipay SDK pay object and forwards the returned
 * result string to IAPAlipay.handler as a message with what set to 1.
 */
package com.zallarix.plugin;

import android.os.Message;

class AlipayPayThread extends Thread {
	final AlipaySignRunnable task;
	final String orderInfo;
	AlipayPayThread(AlipaySignRunnable task, String orderInfo) {
		this.task = task;
    	this.orderInfo = orderInfo;
    }
	
	public void run() {
		// 构造支付对象
		com.alipay.sdk.app.c_2 alipay = new com.alipay.sdk.app.c_2(IAPAlipay.activity);
		// 发起支付并获取结果
		String result = alipay.a(orderInfo);
		                
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		IAPAlipay.handler.sendMessage(msg);
	}
}
