// Stand-in for the Weibo SDK's share API. Not the Weibo SDK.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();
	boolean isWeiboAppSupportAPI();
	int getWeiboAppSupportAPI();
	boolean registerApp();
	boolean sendRequest(BaseRequest request);
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
