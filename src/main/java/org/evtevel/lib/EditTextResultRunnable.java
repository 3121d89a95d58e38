/*
 * Passes the dialog's result bytes, unchanged, to the engine through nativeSetEditTextDialogResult
 * when run.
 */
package org.evtevel.lib;

final class EditTextResultRunnable implements Runnable {
	private final byte[] bytesUTF8;

	EditTextResultRunnable(byte[] bytes) {
		bytesUTF8 = bytes;
	}

	@Override
	public void run() {
		Cocos2dxHelper.nativeSetEditTextDialogResult(bytesUTF8);
	}
}
