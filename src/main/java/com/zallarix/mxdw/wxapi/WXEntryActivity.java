/*
 * Receives WeChat's reply to a share through the WeChat SDK's event handler and turns its error
 * code into a share result for ShareWechat.
 */
package com.zallarix.mxdw.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zallarix.plugin.ShareWechat;

/**
 * WeChat answers a share by starting this activity (<app package>.wxapi.WXEntryActivity); the
 * answer goes to ShareWechat.shareResult (0 shared, 2 cancelled, 1 failed).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When handleIntent returns false the activity finishes at once; otherwise it stays open
		// until onResp finishes it.
		if (!ShareWechat.mWxApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ERR_OK) {
			ShareWechat.shareResult(0, "share success");
		} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
			ShareWechat.shareResult(2, "Cancel");
		} else {
			ShareWechat.shareResult(1, "Share failed!:Error msg:" + resp.errStr);
		}
		finish();
	}
}
