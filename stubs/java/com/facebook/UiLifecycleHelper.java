// Stand-in for the Facebook SDK's UiLifecycleHelper: follows the activity's lifecycle, keeps the share
// dialog's pending call (across a saved instance state too) and hands the Facebook app's result to the
// active Session and to the dialog's Callback (see FacebookDialog for the result extras).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Passes every activity result to the active Session, then to the dialog Callback when the request
 * code matches the tracked pending call, which is cleared first; unlike the SDK, no call ID in the
 * result is checked.
 */
public class UiLifecycleHelper {
	private static final String KEY_PENDING = "com.facebook.UiLifecycleHelper.pendingCall";
	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PENDING))
			pendingCall = new FacebookDialog.PendingCall(savedInstanceState.getInt(KEY_PENDING));
	}

	public void onResume() {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().addCallback(callback);
	}

	public void onPause() {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().removeCallback(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
		if (pendingCall != null)
			outState.putInt(KEY_PENDING, pendingCall.getRequestCode());
	}

	public void onDestroy() {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
		if (pendingCall == null || requestCode != pendingCall.getRequestCode())
			return;
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle extras = data == null ? null : data.getExtras();
		String error = extras == null ? null : extras.getString("error");
		if (dialogCallback == null)
			return;
		if (error != null)
			dialogCallback.onError(call, new Exception(error), extras);
		else if (resultCode == Activity.RESULT_CANCELED)
			dialogCallback.onError(call, new FacebookOperationCanceledException("User canceled the share."), extras);
		else
			dialogCallback.onComplete(call, extras);
	}
}
