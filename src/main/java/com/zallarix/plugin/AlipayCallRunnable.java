package com.zallarix.plugin;

class AlipayCallRunnable implements Runnable {
	final IAPAlipay alipay;
	AlipayCallRunnable(IAPAlipay ps) {
		alipay = ps;
	}
	
	@Override
	public void run() {
		IAPAlipay.startPay();
	}
}
