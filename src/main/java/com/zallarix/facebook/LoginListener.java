/*
 * Login outcome: business token, name and email on success; a response or exception on failure; or
 * cancellation.
 */
package com.zallarix.facebook;

import com.facebook.Response;

public interface LoginListener {
	public void loginSucceeded(String token, String name, String email);

	public void loginFailed(Response response, Exception e);

	public void loginCancelled();
}
