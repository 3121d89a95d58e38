/*
 * Hands pay and order-id results to the GL thread as tasks; the native methods take the plugin's
 * class name with each result.
 */
package com.zallarix.plugin;

public class IAPWrapper {
	public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
		// With no GL view set, the task runs at once on the calling thread.
		PluginWrapper.runOnGLThread(new PayResultTask(obj, ret, msg));
	}

	public static void onGetOrderIdResult(InterfaceIAP obj, boolean success, String orderId) {
		PluginWrapper.runOnGLThread(new OrderIdResultTask(obj, success, orderId));
	}

	static native void nativeOnPayResult(String className, int ret, String msg);
	static native void nativeOnGetOrderIdResult(String className, boolean success, String orderId);
}
