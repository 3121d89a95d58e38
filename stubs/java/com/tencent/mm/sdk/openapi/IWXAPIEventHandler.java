// Stand-in for the WeChat SDK's handler of WeChat's answers. Not the WeChat SDK.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
