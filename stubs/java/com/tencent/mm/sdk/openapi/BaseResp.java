// Stand-in for the WeChat SDK's response, read from the intent WeChat answers with. Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/** Extras of WeChat's answer intent: errCode (0 ok, -2 cancelled, else failed) and errStr. */
	public static final String KEY_ERR_CODE = "errCode";
	public static final String KEY_ERR_STR = "errStr";
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public int errCode;
	public String errStr;
}
