// Stand-in for the Weibo SDK's web page content. Not the Weibo SDK.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Writes its five fields to extras under the same names.
 */
public class WebpageObject extends BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}

	public void putTo(Bundle extras) {
		extras.putString("identify", identify);
		extras.putString("title", title);
		extras.putString("description", description);
		extras.putString("actionUrl", actionUrl);
		extras.putParcelable("thumbImage", thumbImage);
	}
}
