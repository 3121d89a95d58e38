// Stand-in for the Weibo SDK's handler interfaces. Not the Weibo SDK.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
