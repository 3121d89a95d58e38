// Stand-in for the Weibo SDK's share response, read from the intent Weibo answers with.
// Not the Weibo SDK.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** Extras of Weibo's answer intent: errCode (0 ok, 1 cancelled, 2 failed), errMsg, transaction. */
	public static final String KEY_ERR_CODE = "errCode";
	public static final String KEY_ERR_MSG = "errMsg";
	public static final String KEY_TRANSACTION = "transaction";
	public int errCode;
	public String errMsg;
	public String transaction;
}
