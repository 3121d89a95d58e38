/*
 * Runnable that reports an order id result to IAPWrapper.nativeOnGetOrderIdResult. The IAP
 * implementation is named by its class name with dots replaced by slashes, so a.b.C becomes a/b/C.
 */
package com.zallarix.plugin;

final class OrderIdResultTask implements Runnable {
	
	final InterfaceIAP iap;
	final boolean success;
	final String orderId;
	
	OrderIdResultTask(InterfaceIAP iap, boolean success, String orderId) {
		this.iap = iap;
		this.success = success;
		this.orderId = orderId;
	}
	
	@Override
	public void run() {
		IAPWrapper.nativeOnGetOrderIdResult(
				iap.getClass().getName().replace('.','/'), success, orderId);
	}

}
