/*
 * Routes share results from any plugin onto the GL thread, where ShareResultRunnable passes them
 * to nativeOnShareResult.
 */
package com.zallarix.plugin;

public class ShareWrapper {
	public static void postShareResult(final InterfaceShare share, final int ret, final String msg) {
		PluginWrapper.runOnGLThread(new ShareResultRunnable(share, ret, msg));
	}
	
	static native void nativeOnShareResult(String className, int result, String msg);
}
