/*
 * Turns the me request response into loginSucceeded or loginFailed, reading token_for_business and
 * email from the user's raw field map.
 */
package com.zallarix.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class LoginUserRequestCallback implements Request.Callback {
	private final LoginListener listener;
	final LoginStatusCallback statusCallback;
	LoginUserRequestCallback(LoginStatusCallback callback, LoginListener listener) {
		this.statusCallback = callback;
		this.listener = listener;
	}

	@Override
	public void onCompleted(Response response) {
		statusCallback.loginHelper.log("onCompleted: " + response.toString());
		if(response.getError() != null) {
			listener.loginFailed(response, null);
		} else {
			GraphUser user = response.getGraphObjectAs(GraphUser.class);
			Object token = user.asMap().get("token_for_business");
			// A missing field becomes an empty string, so the listener never receives null for
			// token or email; name is passed as getName returns it, with no such default.
			String token_str = token == null ? "" : token.toString();
			statusCallback.loginHelper.log((token==null) + "  token: " + token_str);
			
			String name = user.getName();
			statusCallback.loginHelper.log("name: " + name);
			
			Object email = user.asMap().get("email");
			String email_str = email == null ? "" : email.toString();
			statusCallback.loginHelper.log((email==null) + "    email: " + email_str);
			listener.loginSucceeded(token_str, name, email_str);
		}
	}
}
