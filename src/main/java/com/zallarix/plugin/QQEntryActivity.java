/*
 * Activity that performs a QQ or Qzone share through the Tencent SDK and closes as soon as one of
 * the listener callbacks reports the outcome.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares the params ShareQQRunnable puts (scene 0 to QQ, 1 to Qzone) through the QQ SDK and
 * reports its answer through ShareQQ.shareResult (0 shared, 2 cancelled, 1 failed).
 */
public class QQEntryActivity extends Activity implements IUiListener {
	private Tencent tencent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		tencent = Tencent.createInstance(intent.getStringExtra("appId"), this);
		// The share starts only on first creation, so an activity recreated with saved state does
		// not share a second time.
		if (savedInstanceState == null) {
			Bundle params = intent.getBundleExtra(ShareQQ.KEY_PARAMS_BUNDLE);
			// A missing shareType defaults to QQ, and any value other than SHARE_TO_QZONE also
			// shares to QQ.
			if (intent.getIntExtra("shareType", ShareQQ.SHARE_TO_QQ) == ShareQQ.SHARE_TO_QZONE) {
				tencent.shareToQzone(this, params, this);
			} else {
				tencent.shareToQQ(this, params, this);
			}
		}
		ShareQQ.LogD("QQEntryActivity:onCreate");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is handed to the SDK with this activity as listener, so it can call
		// onComplete, onError or onCancel.
		tencent.onActivityResultData(requestCode, resultCode, data, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onComplete(Object response) {
		ShareQQ.shareResult(0, "share success");
		finish();
	}

	@Override
	public void onError(UiError e) {
		ShareQQ.shareResult(1, "Share failed!:Error msg:" + e.errorMessage);
		finish();
	}

	@Override
	public void onCancel() {
		ShareQQ.shareResult(2, "Cancel");
		finish();
	}
}
