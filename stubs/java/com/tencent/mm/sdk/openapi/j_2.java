// Stand-in for the WeChat SDK's send-message request (named j_2 here). Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

public class j_2 {
	public String a;            // transaction
	public WXMediaMessage b;    // message
	public int c;               // scene: 0 friends, 1 timeline
}
