// Stand-in for the QQ SDK's answer listener. Not the QQ SDK.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);
	void onError(UiError error);
	void onCancel();
}
