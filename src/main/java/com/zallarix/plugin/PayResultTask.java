/*
 * Runnable that carries a pay result code and message to IAPWrapper.nativeOnPayResult. The IAP
 * implementation is identified by its fully qualified class name in slash form.
 */
package com.zallarix.plugin;

final class PayResultTask implements Runnable {
	
	final InterfaceIAP iap;
	final int resultCode;
	final String resultMessage;
	
	PayResultTask(InterfaceIAP iap, int resultCode, String resultMessage) {
		this.iap = iap;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}
	
	@Override
	public void run() {
		IAPWrapper.nativeOnPayResult(
				iap.getClass().getName().replace('.','/'), resultCode, resultMessage);
	}

}
