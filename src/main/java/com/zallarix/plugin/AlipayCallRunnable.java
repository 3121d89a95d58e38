/*
 * Runnable that starts an Alipay payment by calling the static IAPAlipay.startPay when it runs.
 */
package com.zallarix.plugin;

class AlipayCallRunnable implements Runnable {
	final IAPAlipay alipay;
	AlipayCallRunnable(IAPAlipay alipay) {
		this.alipay = alipay;
	}
	
	@Override
	public void run() {
		IAPAlipay.startPay();
	}
}
