// Stand-in for the WeChat SDK's factory of the app API object (e_2). Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static e_2 createWXAPI(Context context, String appId, boolean checkSignature) {
		return new e_2(context, appId);
	}
}
