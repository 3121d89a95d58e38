// Stand-in for the Weibo SDK's multi-content share request. Not the Weibo SDK.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	/** Lowest Weibo app API level (its versionCode) that takes multi-content messages. */
	public static final int MIN_WEIBO_API = 10351;
	public WeiboMultiMessage multiMessage;

	void putTo(Bundle extras) {
		if (multiMessage != null) {
			for (BaseMediaObject o : new BaseMediaObject[] {multiMessage.textObject, multiMessage.imageObject, multiMessage.mediaObject}) {
				if (o != null) {
					o.putTo(extras);
				}
			}
		}
	}
}
