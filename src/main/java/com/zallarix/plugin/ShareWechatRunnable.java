/*
 * Creates the WeChat API client for ShareWechat.instance's appId, stores it in the static
 * ShareWechat.mWxApi and registers that appId with it.
 */
package com.zallarix.plugin;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

class ShareWechatRunnable implements Runnable{

	final ShareWechat shareWechat;
	ShareWechatRunnable(ShareWechat shareWechat){
		this.shareWechat = shareWechat;
	}
	@Override
	public void run() {
		ShareWechat.mWxApi = WXAPIFactory.createWXAPI(ShareWechat.activity, ShareWechat.instance.appId, false);
		ShareWechat.mWxApi.registerApp(ShareWechat.instance.appId);
	}
}
