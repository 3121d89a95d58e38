// Stand-in for the Weibo SDK's text content. Not the Weibo SDK.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {
	public String text;

	public void putTo(Bundle extras) {
		extras.putString("text", text);
	}
}
