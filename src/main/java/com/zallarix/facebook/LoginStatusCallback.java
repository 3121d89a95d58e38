/*
 * Follows session state changes for FacebookLoginHelper.login. An error ends the flow as a cancel
 * or a failure. Once the session is open, it detaches itself and asks the me endpoint for
 * token_for_business, name and email, which LoginUserRequestCallback turns into the result.
 */
package com.zallarix.facebook;

import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

class LoginStatusCallback implements StatusCallback {
	private final LoginListener listener;
	final FacebookLoginHelper loginHelper;

	LoginStatusCallback(FacebookLoginHelper loginHelper, LoginListener listener) {
		this.loginHelper = loginHelper;
		this.listener = listener;
	}

	@Override
	public void call(Session session, SessionState state, Exception e) {
		loginHelper.log("Session State: " + state);
		if(e != null) {
			loginHelper.log(e.toString());
			// Removing itself first keeps later session state changes from reporting the same
			// login again.
			session.removeCallback(this);
			if(e instanceof FacebookOperationCanceledException)
				listener.loginCancelled();
			else
				listener.loginFailed(null, e);
			return;
		}
		if(state.isOpened()) {
			loginHelper.log("request unique token");
			session.removeCallback(this);
			Request.executeBatchAsync(
					new Request(
							session,
							"me",
							makeParamsBundle(),
							HttpMethod.GET,
							new LoginUserRequestCallback(this,listener)));
		}
	}

	private Bundle makeParamsBundle() {
		Bundle params = new Bundle();
		params.putString("fields", "token_for_business,name,email");
		return params;
	}
}
