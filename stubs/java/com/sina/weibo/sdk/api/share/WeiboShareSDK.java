// Stand-in for the Weibo SDK's share API factory and API. Not the Weibo SDK.
// Weibo ("com.sina.weibo") counts as installed only while the PackageManager knows it; its API
// level is the installed app's versionCode. A request goes to Weibo as an ACTION_SEND intent to that
// package with the request's fields as extras; Weibo's answer is the intent the run hands to
// handleWeiboResponse (BaseResponse's extras).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI(context, appKey);
	}

	static class ShareAPI implements IWeiboShareAPI {
		final Context context;
		final String appKey;
		boolean registered = false;

		ShareAPI(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		private PackageInfo weibo() {
			try {
				return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			} catch (Exception e) {
				return null;
			}
		}

		public boolean isWeiboAppInstalled() {
			return weibo() != null;
		}

		public boolean isWeiboAppSupportAPI() {
			return getWeiboAppSupportAPI() > 0;
		}

		public int getWeiboAppSupportAPI() {
			PackageInfo info = weibo();
			return info == null ? 0 : info.versionCode;
		}

		public boolean registerApp() {
			registered = isWeiboAppInstalled();
			return registered;
		}

		public boolean sendRequest(BaseRequest request) {
			if (!registered || !isWeiboAppInstalled() || (request instanceof SendMultiMessageToWeiboRequest
					&& getWeiboAppSupportAPI() < SendMultiMessageToWeiboRequest.MIN_WEIBO_API)) {
				return false;
			}
			Bundle extras = new Bundle();
			extras.putString("appKey", appKey);
			extras.putString(BaseResponse.KEY_TRANSACTION, request.transaction);
			request.putTo(extras);
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).putExtras(extras);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(BaseResponse.KEY_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(BaseResponse.KEY_ERR_CODE, 0);
			response.errMsg = intent.getStringExtra(BaseResponse.KEY_ERR_MSG);
			response.transaction = intent.getStringExtra(BaseResponse.KEY_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
