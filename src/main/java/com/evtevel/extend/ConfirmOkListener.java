/*
 * Dialog button handler for a JavaScript confirm prompt: clicking it confirms the pending
 * JsResult, so the page's confirm call returns true.
 */
package com.evtevel.extend;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmOkListener implements DialogInterface.OnClickListener {

	final DYWebChromeClient client;
	final JsResult result;

	ConfirmOkListener(DYWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
