// Stand-in for the Weibo SDK's base of message contents. Not the Weibo SDK.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public abstract class BaseMediaObject {
	/** Writes the content's fields to the request's extras. */
	public abstract void putTo(Bundle extras);
}
