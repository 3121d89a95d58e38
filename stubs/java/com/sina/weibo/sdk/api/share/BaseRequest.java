// Stand-in for the Weibo SDK's base of share requests. Not the Weibo SDK.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
	public String transaction;

	/** Writes the request's message to the extras handed to Weibo. */
	abstract void putTo(Bundle extras);
}
