package com.zallarix.billing2;

/**
 * The outcome of one billing operation: the billing service's response code (0 OK, 1 user
 * cancelled, 3 unavailable, 7 owned, 8 not owned) or one of IabHelper's own negative codes.
 */
public class IabResult {
	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return response;
	}

	public int getResultCode() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
