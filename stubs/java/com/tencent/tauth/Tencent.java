// Stand-in for the QQ SDK's entry object (QQ and Qzone share). Not the QQ SDK.
// QQ ("com.tencent.mobileqq") counts as installed only while the PackageManager knows it. A share
// goes to QQ as an ACTION_SEND intent to that package, started for a result, the params as extras.
// QQ's answer comes back through the activity's onActivityResult, handed to onActivityResultData:
// RESULT_OK is shared (onComplete with the answer's extras) unless the answer carries a non-zero
// errCode extra (onError with errCode, errMsg, errDetail); any other result code is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int REQUEST_QQ_SHARE = 0x5101;
	public static final int REQUEST_QZONE_SHARE = 0x5102;
	public static final String KEY_ERROR_CODE = "errCode";
	public static final String KEY_ERROR_MSG = "errMsg";
	public static final String KEY_ERROR_DETAIL = "errDetail";
	final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, REQUEST_QQ_SHARE);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, REQUEST_QZONE_SHARE);
	}

	private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (Exception e) {
			listener.onError(new UiError(-1, QQ_PACKAGE + " not installed", null));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtra("appId", appId);
		if (params != null) {
			intent.putExtras(params);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		int code = data == null ? 0 : data.getIntExtra(KEY_ERROR_CODE, 0);
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
		} else if (code != 0) {
			listener.onError(new UiError(code, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
		} else {
			listener.onComplete(data == null ? null : data.getExtras());
		}
		return true;
	}
}
