package com.zallarix.plugin;

final class ShareResultRunnable implements Runnable {
    final InterfaceShare share;
    final int resultCode;
	final String message;
    ShareResultRunnable(InterfaceShare ns, int ret, String state) {
        share = ns;
		resultCode = ret;
		message = state;
    }

    @Override
    public void run() {
        String clsName = share.getClass().getName().replace('.', '/');
		ShareWrapper.nativeOnShareResult(clsName, resultCode, message);
    }
}
