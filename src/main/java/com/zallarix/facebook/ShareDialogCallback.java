/*
 * Reports the native share dialog's result to the helper's shareListener and then clears it, so
 * each dialog is reported once.
 */
package com.zallarix.facebook;

import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;

class ShareDialogCallback implements FacebookDialog.Callback {
	final FacebookShareHelper helper;
	ShareDialogCallback(FacebookShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onComplete(PendingCall pendingCall, Bundle data) {
		helper.log("onComplete");
		if(data == null)
			helper.log("data = null");
		else
			helper.log("data: " + data.toString());
		boolean didComplete = FacebookDialog.getNativeDialogDidComplete(data);
		String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);
		String postId = FacebookDialog.getNativeDialogPostId(data);
		helper.log("didComplete:" + didComplete + "   completionGesture:"
				+ completionGesture + "   postId:" + postId);
		// A null gesture is reported as an error; only the gesture post counts as success, and any
		// other value counts as cancellation.
		if(completionGesture == null) {
			helper.shareListener.onShareError(null, new NullPointerException(
					"getNativeDialogCompletionGesture=null"));
		} else if(completionGesture.equals("post")) {
			helper.shareListener.onShareSuccess();
		} else {
			helper.shareListener.onShareCancel();
		}
		helper.shareListener = null;
	}

	@Override
	public void onError(PendingCall pendingCall, Exception e, Bundle data) {
		helper.log("onError: " + e.toString());
		if(data == null)
			helper.log("data = null");
		else
			helper.log("data: " + data.toString());
		// A canceled-operation exception is reported as a cancel, not an error; other exceptions
		// are passed on with the dialog data.
		if(e instanceof FacebookOperationCanceledException) {
			helper.shareListener.onShareCancel();
		} else {
			helper.shareListener.onShareError(data, e);
		}

		helper.shareListener = null;
	}
}
