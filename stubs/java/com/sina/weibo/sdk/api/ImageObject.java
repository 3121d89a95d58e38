// Stand-in for the Weibo SDK's image content. Not the Weibo SDK.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageObject extends BaseMediaObject {
	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}

	public void putTo(Bundle extras) {
		extras.putParcelable("image", image);
	}
}
