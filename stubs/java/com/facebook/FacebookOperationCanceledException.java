// Stand-in for the Facebook SDK's FacebookOperationCanceledException: the user cancelled a login or share.
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
