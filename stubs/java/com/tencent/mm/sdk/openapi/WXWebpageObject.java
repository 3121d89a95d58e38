// Stand-in for the WeChat SDK's web page content. Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.MediaObject {
	public String webpageUrl;

	public void putTo(Bundle extras) {
		extras.putString("webpageUrl", webpageUrl);
	}
}
