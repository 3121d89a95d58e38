package org.evtevel.lib;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Runs on the UI thread (setClipboardString posts it there).
 */
final class ClipboardSetRunnable implements Runnable {
	private final String text;

	ClipboardSetRunnable(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
}
