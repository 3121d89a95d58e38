// Stand-in for the Facebook SDK's widget.FacebookDialog (native share dialog), written from its callers.
// The dialog can be presented only while the PackageManager knows the Facebook app ("com.facebook.katana").
// present() starts that app (action SHARE_ACTION) for result with request code REQUEST_CODE and extras
// "link", "picture", "name", "caption", "description", "dataErrorsFatal". The answer comes back through
// UiLifecycleHelper.onActivityResult from the result Intent the run hands in:
//   an "error" extra (the message)  -> Callback.onError(call, Exception(error), extras)
//   RESULT_CANCELED                 -> Callback.onError(call, FacebookOperationCanceledException, extras)
//   otherwise                       -> Callback.onComplete(call, extras), where extras carry
//                                      "didComplete" (boolean), "completionGesture" ("post" or "cancel"), "postId".
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.Session;

public class FacebookDialog {
	public static final String SHARE_ACTION = "com.facebook.katana.SHARE";
	public static final int REQUEST_CODE = 0xfacf;

	private final Activity activity;
	private final Intent intent;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		public PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = new Intent(SHARE_ACTION).setPackage(Session.FACEBOOK_PACKAGE);

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			intent.putExtra("link", link);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			intent.putExtra("picture", picture);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			intent.putExtra("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			intent.putExtra("caption", caption);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			intent.putExtra("description", description);
			return this;
		}

		public ShareDialogBuilder setDataErrorsFatal(boolean fatal) {
			intent.putExtra("dataErrorsFatal", fatal);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(Session.FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean getNativeDialogDidComplete(Bundle result) {
		return result != null && result.getBoolean("didComplete");
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result == null ? null : result.getString("completionGesture");
	}

	public static String getNativeDialogPostId(Bundle result) {
		return result == null ? null : result.getString("postId");
	}
}
