// Stand-in for the WeChat SDK's text content. Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.MediaObject {
	public String text;

	public void putTo(Bundle extras) {
		extras.putString("text", text);
	}
}
