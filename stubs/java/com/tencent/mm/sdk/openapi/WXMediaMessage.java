// Stand-in for the WeChat SDK's media message. Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public MediaObject mediaObject;

	/** The message's content; writes its fields to the request's extras. */
	public interface MediaObject {
		void putTo(Bundle extras);
	}
}
