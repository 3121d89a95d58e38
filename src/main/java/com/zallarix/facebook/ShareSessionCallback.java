/*
 * Waits for the session opened by FacebookShareHelper.share, then builds and presents the share
 * dialog from the saved link and optional fields. Errors before the session opens go straight to
 * this listener and clear pendingShare. When the session opens, it detaches itself, clears
 * pendingShare and hands the listener to the helper so ShareDialogCallback can report the dialog
 * result.
 */
package com.zallarix.facebook;

import android.text.TextUtils;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.ShareDialogBuilder;

class ShareSessionCallback implements StatusCallback {
	final FacebookShareHelper helper;
	private final ShareListener listener;
	private final String linkUrl;
	private final String picUrl;
	private final String shareName;
	private final String caption;
	private final String description;

	ShareSessionCallback(FacebookShareHelper helper, ShareListener listener,
			String linkUrl, String picUrl, String name, String caption,
			String description) {
		this.helper = helper;
		this.listener = listener;
		this.linkUrl = linkUrl;
		this.picUrl = picUrl;
		this.shareName = name;
		this.caption = caption;
		this.description = description;
	}

	@Override
	public void call(Session session, SessionState state, Exception e) {
		helper.log("Session State: " + state);
		if(e != null) {
			helper.log(e.toString());
			session.removeCallback(this);
			if(e instanceof FacebookOperationCanceledException)
				listener.onShareCancel();
			else
				listener.onShareError(null, e);
			helper.pendingShare = false;
			return;
		}
		if(state.isOpened()) {
			session.removeCallback(this);
			// Clearing pendingShare before presenting sends the dialog's activity result to the
			// lifecycle helper rather than the session.
			helper.pendingShare = false;
			helper.log("begin share");
			helper.shareListener = listener;
			ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(
					helper.activity).setLink(linkUrl).setDataErrorsFatal(true);
			// Optional fields are set only when non-empty, so the builder keeps its defaults for
			// null or empty strings.
			if(!TextUtils.isEmpty(picUrl))
				builder.setPicture(picUrl);
			if(!TextUtils.isEmpty(shareName))
				builder.setName(shareName);
			if(!TextUtils.isEmpty(caption))
				builder.setCaption(caption);
			if(!TextUtils.isEmpty(description))
				builder.setDescription(description);
			FacebookDialog fb = builder.build();
			// Tracking the pending call lets the lifecycle helper match the later activity result
			// to this dialog.
			helper.lifecycleHelper.trackPendingDialogCall(fb.present());
		}
	}
}
