/*
 * Reports the outcome of an operation: a result string on success, or the exception on failure.
 */
package com.evtevel.extend;

public interface ResultCallback {

	void onSuccess(String result);

	void onError(Exception e);
}
