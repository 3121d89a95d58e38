// Stand-in for the WeChat SDK's app API object (named e_2 here). Not the WeChat SDK.
// WeChat ("com.tencent.mm") counts as installed only while the PackageManager knows it; its
// supported API level is the installed app's versionCode. A request goes to WeChat as an
// ACTION_SEND intent to that package, the request's fields as extras; WeChat's answer is the intent
// the run hands to handleIntent (BaseResp's extras).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class e_2 {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	final Context context;
	String appId;

	e_2(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	private PackageInfo wechat() {
		try {
			return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** registerApp */
	public boolean registerApp(String appId) {
		this.appId = appId;
		return a();
	}

	/** isWXAppInstalled */
	public boolean a() {
		return wechat() != null;
	}

	/** getWXAppSupportAPI */
	public int b() {
		PackageInfo info = wechat();
		return info == null ? 0 : info.versionCode;
	}

	/** sendReq */
	public boolean a(j_2 req) {
		if (!a()) {
			return false;
		}
		Bundle extras = new Bundle();
		extras.putString("appId", appId);
		extras.putString("transaction", req.a);
		extras.putInt("scene", req.c);
		if (req.b != null) {
			extras.putString("title", req.b.title);
			extras.putString("description", req.b.description);
			extras.putByteArray("thumbData", req.b.thumbData);
			if (req.b.mediaObject != null) {
				req.b.mediaObject.putTo(extras);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(extras);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(BaseResp.KEY_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(BaseResp.KEY_ERR_CODE, 0);
		resp.errStr = intent.getStringExtra(BaseResp.KEY_ERR_STR);
		handler.onResp(resp);
		return true;
	}
}
