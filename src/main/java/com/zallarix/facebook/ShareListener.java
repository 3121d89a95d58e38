/*
 * Outcome of FacebookShareHelper.share: success, an error with dialog data or exception, or
 * cancellation.
 */
package com.zallarix.facebook;

import android.os.Bundle;

public interface ShareListener {
	/**
	 * 分享成功
	 */
	public void onShareSuccess();

	/**
	 * 分享失败
	 */
	public void onShareError(Bundle data, Exception e);

	/**
	 * 取消分享
	 */
	public void onShareCancel();
}
