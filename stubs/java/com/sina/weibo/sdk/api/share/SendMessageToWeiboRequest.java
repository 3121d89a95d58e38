// Stand-in for the Weibo SDK's single-content share request. Not the Weibo SDK.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	void putTo(Bundle extras) {
		if (message != null && message.mediaObject != null) {
			message.mediaObject.putTo(extras);
		}
	}
}
