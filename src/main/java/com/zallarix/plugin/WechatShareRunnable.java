/*
 * Builds and sends one WeChat share request on the main thread from the parameters
 * ShareWechat.share stored. It reports code 1 when mWxApi.a() returns false, or when a timeline
 * share meets a version from mWxApi.b() below TIMELINE_SUPPORTED_VERSION. Otherwise it builds a
 * message by shareType ("image", "weblink" or "text"). That message goes into a j_2 request
 * together with a timestamped transaction id and the configured scene, and is handed to mWxApi.a.
 * No success result is reported here.
 */
package com.zallarix.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtevel.extend.EngineUtils;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.j_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.evtevel.lib.Cocos2dxHelper;

class WechatShareRunnable implements Runnable {
    final ShareWechat wechat;
    WechatShareRunnable(ShareWechat wechat) {
        this.wechat = wechat;
    }


    @Override
    public void run() {
        if (!ShareWechat.mWxApi.a()) {
            ShareWechat.shareResult(1, "Not installed");
            return ;
        }
        int wxSdkVersion = ShareWechat.mWxApi.b();
	    // Only scene 1 needs the version check; scene 0 proceeds whatever the reported version.
	    if (wechat.shareScene == 1 && wxSdkVersion < ShareWechat.TIMELINE_SUPPORTED_VERSION) {//判断当前版本是否支持发送朋友圈
			ShareWechat.shareResult(1 , "WX version is below 4.2, not support share to timeline!");
			return ;
		}

		WXMediaMessage msg = new WXMediaMessage();
		// shareParams must hold a shareType; a value other than the three handled kinds sends
		// nothing and reports nothing.
		String shareType = wechat.shareParams.get("shareType");
		if (shareType.equals("image")) {
			String text = wechat.shareParams.get("shareText");
			String imgPath = wechat.shareParams.get("imagePath");
			String thumbPath = wechat.shareParams.get("thumbPath");
			msg.description = text == null ? "": text;
			// A missing or nonexistent image leaves mediaObject unset, yet the request is still
			// sent with the description and any thumbnail.
			if (imgPath != null && imgPath.length() > 0) {
				File imgFile = new File(imgPath);
				if (!imgFile.exists()) {
					Cocos2dxHelper.LogToEngine("share image not exist!");
				} else {
					WXImageObject imgObj = new WXImageObject();					
					imgObj.setImagePath(imgPath);
					msg.mediaObject = imgObj;
				}
			}
					
			if (thumbPath != null) {	
				// A path starting with "/" is read from the file system; any other path is opened
				// as an app asset, e.g. "share/thumb.png" from the assets folder.
				if (thumbPath.startsWith("/")) { //absolute file path
					File thumbFile = new File(thumbPath);
					if (!thumbFile.exists()) {
						Cocos2dxHelper.LogToEngine("thumb image not exist!");
					} else {					
						Bitmap thumbBmp = BitmapFactory.decodeFile(thumbPath);
					    if (thumbBmp != null) {   			
				    		msg.thumbData = EngineUtils.bitmapToPngBytes(thumbBmp, true);	
					    }
					}
				} else {
					InputStream is;
					try {
						is = ShareWechat.activity.getAssets().open(thumbPath);
						Bitmap thumbBmp = BitmapFactory.decodeStream(is);
						if (thumbBmp != null) {
							msg.thumbData = EngineUtils.bitmapToPngBytes(thumbBmp, true);
						}
						is.close();
					} catch (FileNotFoundException e) {
						// A missing asset is only printed, and the share goes on without a
						// thumbnail.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
				
			j_2 req = new j_2();
			req.a = ShareWechat.buildTransaction("img");
            req.b = msg;
            req.c = wechat.shareScene;
            ShareWechat.mWxApi.a(req);
		} else if (shareType.equals("weblink")) {
		    String myUrl = wechat.shareParams.get("webLink");
		    String myTitle = wechat.shareParams.get("linkTitle");
			String myMessage = wechat.shareParams.get("linkMsg");
			String myPath = wechat.shareParams.get("thumbPath");

			WXWebpageObject webpage = new WXWebpageObject();
			// webLink is used as given, while title and description fall back to empty text.
			webpage.webpageUrl = myUrl;		
			msg.title = myTitle == null ? "" : myTitle;
			msg.description = myMessage == null ? "" : myMessage;
			msg.mediaObject = webpage;
			
			// Same thumbnail rule as for images: absolute paths come from disk, all others from
			// assets.
			if (myPath != null && myPath.startsWith("/")) { //absolute file path
				File thumbFile = new File(myPath);
				if (!thumbFile.exists()) {
					Cocos2dxHelper.LogToEngine("thumb image not exist!");
				} else {					
					Bitmap thumbBmp = BitmapFactory.decodeFile(myPath);
				    if (thumbBmp != null) {   			
					    msg.thumbData = EngineUtils.bitmapToPngBytes(thumbBmp, true);	
				    }
				}
			} else if (myPath != null) {
				InputStream is;					
				try {
					is = ShareWechat.activity.getAssets().open(myPath);
					Bitmap thumbBmp = BitmapFactory.decodeStream(is);
					if (thumbBmp != null) {
						msg.thumbData = EngineUtils.bitmapToPngBytes(thumbBmp, true);
					}
					is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
									
			j_2 req = new j_2();
			req.a = ShareWechat.buildTransaction("webpage");
            req.b = msg;
            req.c = wechat.shareScene;
            ShareWechat.mWxApi.a(req);
		} else if (shareType.equals("text")){
		    String myText = wechat.shareParams.get("shareText");
		    					
			WXTextObject textObj = new WXTextObject();
			// Unlike the other kinds, text is not defaulted, so a missing shareText passes null
			// into both the object and the description.
			textObj.text = myText;
			msg.mediaObject = textObj;
			msg.description = myText;
									
			j_2 req = new j_2();
			req.a = ShareWechat.buildTransaction("text");
            req.b = msg;
            req.c = wechat.shareScene;
            ShareWechat.mWxApi.a(req);
		}
    }
}
