// Stand-in for the WeChat SDK's image content (by file path). Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.MediaObject {
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}

	public void putTo(Bundle extras) {
		extras.putString("imagePath", imagePath);
	}
}
