// Stand-in for the Weibo SDK's single-content message. Not the Weibo SDK.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
