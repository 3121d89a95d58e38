/*
 * Runs one QQ share. It reads the string map ShareQQ.shareParams and fills a Bundle whose keys
 * depend on whether shareScene is SHARE_TO_QZONE and on the shareType entry. It then launches
 * QQEntryActivity from ShareQQ.activity, with appId, the scene and that Bundle as extras. Without
 * a shareType entry nothing happens.
 */
package com.zallarix.plugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

class ShareQQRunnable implements Runnable{
	final ShareQQ shareQQ;
	ShareQQRunnable(ShareQQ shareQQ){
		this.shareQQ = shareQQ;
	}
	@Override
	public void run() {
		String shareType = shareQQ.shareParams.get("shareType");
		if(shareType != null){
			Bundle params = new Bundle();
			Intent qqintent = new Intent(ShareQQ.activity,QQEntryActivity.class);
			qqintent.putExtra("appId", shareQQ.appId);
			// The extra named shareType carries the scene, not the shareType string read above.
			qqintent.putExtra("shareType", shareQQ.shareScene);
			if(shareQQ.shareScene == ShareQQ.SHARE_TO_QZONE){
				params.putInt("req_type", 1);
				String imagePaths = null;
				if(shareType.equals("text")) {
					String shareText = shareQQ.shareParams.get("shareText");
					if(shareText != null && shareText.length() > 0) {

						//设置分享文本
						params.putString("title", shareText);
						//分享的消息摘要
						params.putString("summary", shareText);

					}
				}else if(shareType.equals("image")) {
					imagePaths=  shareQQ.shareParams.get("imagePath");
					String title = shareQQ.shareParams.get("shareTitle");
					//设置分享标题
					params.putString("title", title);
					String msg = shareQQ.shareParams.get("shareMsg");
					//分享的消息摘要
					params.putString("summary", msg);
				}else if(shareType.equals("weblink")) {
					imagePaths=   shareQQ.shareParams.get("thumbPath");
					String title = shareQQ.shareParams.get("linkTitle");
					//设置分享标题
					params.putString("title",title);
					String msg = shareQQ.shareParams.get("linkMsg");
					//分享的消息摘要
					params.putString("summary", msg);
				}
				// Set for every QZone share, including an unrecognised shareType, which then gets
				// only req_type and targetUrl and no title.
				params.putString("targetUrl",shareQQ.shareParams.get("webLink"));
				if(imagePaths!= null && imagePaths.length() > 0){
					// 多个图片路径以分号分隔
					String[] paths = imagePaths.split(";");
					ArrayList<String> imageLists = new ArrayList<String>();
					for(int i=0;i < paths.length;i++){
						imageLists.add(paths[i]);
					}
					params.putStringArrayList("imageUrl", imageLists);
				}
			}else{
				if(shareType.equals("text")) {
					params.putInt("req_type", 1);// 设置分享类型为图文分享
					params.putString("title",shareQQ.shareParams.get("shareText"));
					params.putString("summary",shareQQ.shareParams.get("shareText"));
					params.putString("targetUrl",shareQQ.shareParams.get("webLink"));
					// Plain text outside QZone reports code 1 through ShareQQ.shareResult and
					// returns, so the Bundle filled above is not sent and no activity starts.
					ShareQQ.shareResult(1,"can not share text");
					return;
				}else if(shareType.equals("image")) {
					params.putInt("req_type", 5);// 设置分享类型为纯图片分享
					// Outside QZone the image goes as one local path, not as a semicolon-separated
					// list.
					params.putString("imageLocalUrl",shareQQ.shareParams.get("imagePath"));
				}else if(shareType.equals("weblink")) {
					params.putInt("req_type", 1);// 设置分享类型为图文分享
					params.putString("title",shareQQ.shareParams.get("linkTitle"));
					params.putString("summary",shareQQ.shareParams.get("linkMsg"));
					params.putString("imageUrl",shareQQ.shareParams.get("thumbPath"));
					params.putString("targetUrl",shareQQ.shareParams.get("webLink"));
				}
				// Added for image, weblink and any unrecognised shareType; the text case has
				// already returned.
				params.putInt("cflag", 1);
			}
			qqintent.putExtra(ShareQQ.KEY_PARAMS_BUNDLE, params);
			ShareQQ.activity.startActivity(qqintent);
		}
	}
}
