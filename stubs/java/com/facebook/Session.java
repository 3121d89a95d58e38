// Stand-in for the Facebook SDK's Session (login session), written from its callers.
// Login starts the Facebook app ("com.facebook.katana", action LOGIN_ACTION) for result with request
// code REQUEST_CODE and extra "permissions"; the outcome comes back through onActivityResult from
// the result Intent the run hands in, as the Facebook app would answer:
//   success: RESULT_OK with extras "access_token" (required) and the user's "id", "name", "email",
//            "token_for_business" (what the "me" request answers from);
//   cancel:  RESULT_CANCELED without "error";
//   failure: an "error" extra (the message), with any result code, or RESULT_OK without "access_token".
// An already opened active session is reused by openActiveSession (as a cached token would be).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String LOGIN_ACTION = "com.facebook.katana.LOGIN";
	public static final int REQUEST_CODE = 0xface;
	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.OPENING;
	Bundle result = new Bundle();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, List<String> permissions, StatusCallback callback) {
		Session old = activeSession;
		Session s = activeSession = new Session();
		s.addCallback(callback);
		if (old != null && old.isOpened()) {
			s.result = old.result;
			s.change(SessionState.OPENED, null);
		} else {
			Intent i = new Intent(LOGIN_ACTION).setPackage(FACEBOOK_PACKAGE);
			if (permissions != null)
				i.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
			activity.startActivityForResult(i, REQUEST_CODE);
		}
		return s;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || state != SessionState.OPENING)
			return false;
		Bundle extras = data == null ? null : data.getExtras();
		String error = extras == null ? null : extras.getString("error");
		if (error != null)
			change(SessionState.CLOSED_LOGIN_FAILED, new Exception(error));
		else if (resultCode == Activity.RESULT_CANCELED)
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
		else if (resultCode != Activity.RESULT_OK || extras == null || extras.getString("access_token") == null)
			change(SessionState.CLOSED_LOGIN_FAILED, new Exception("No access token in the login result"));
		else {
			result = extras;
			change(SessionState.OPENED, null);
		}
		return true;
	}

	private void change(SessionState newState, Exception e) {
		state = newState;
		for (StatusCallback c : new ArrayList<StatusCallback>(callbacks))
			c.call(this, newState, e);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return isOpened() ? result.getString("access_token") : null;
	}
}
