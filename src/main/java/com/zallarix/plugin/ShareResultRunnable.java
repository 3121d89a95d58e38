/*
 * Delivers one share result to native code on the GL thread, naming the plugin by its class name
 * with dots turned into slashes, e.g. com/zallarix/plugin/ShareQQ.
 */
package com.zallarix.plugin;

final class ShareResultRunnable implements Runnable {
    final InterfaceShare share;
    final int resultCode;
	final String message;
    ShareResultRunnable(InterfaceShare share, int resultCode, String message) {
        this.share = share;
		this.resultCode = resultCode;
		this.message = message;
    }

    @Override
    public void run() {
        String clsName = share.getClass().getName().replace('.', '/');
		ShareWrapper.nativeOnShareResult(clsName, resultCode, message);
    }
}
