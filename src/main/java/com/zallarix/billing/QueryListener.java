/*
 * Query results: skus and their purchases at matching indexes, or an error code with details.
 */
package com.zallarix.billing;

import com.zallarix.billing2.Purchase;

import java.util.ArrayList;

public interface QueryListener
{
	public void onQuerySucceeded(ArrayList<String> skus,
			ArrayList<Purchase> purchases);

	public void onQueryFailed(int errorCode, Object err);
}
