/*
 * Activity that carries out one Weibo share, reports its result through ShareWeibo.shareResult and
 * then finishes. onCreate builds the API from the appKey extra. If the launcher cleared
 * shareHandled, it turns the intent extras into a Weibo request. Weibo's answer returns through
 * onNewIntent to onResponse. If the activity is restarted while not finishing, onResume reports a
 * cancel.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response{
	
	/**
	 * Static so the API built in onCreate stays reachable from onNewIntent and handleShareIntent;
	 * each onCreate replaces it.
	 */
	public static IWeiboShareAPI weiboApi = null;
	
	private Intent launchIntent;
	/**
	 * Set by onRestart; onResume uses it to tell a return from Weibo apart from the first resume.
	 */
	private boolean restarted = false;
	
	/**
	 * Cleared by WeiboLaunchRunnable before it starts this activity and set again once the intent
	 * is handled, so a recreated activity does not send the share a second time.
	 */
	public static boolean shareHandled = true;
	private void handleShareIntent(Intent msgIntent) {	
		// An unsupported Weibo app fails the share with code 1 and closes the activity before any
		// request is built.
		if (!WBEntryActivity.weiboApi.isWeiboAppSupportAPI()) {
			ShareWeibo.shareResult(1, "isWeiboAppSupportAPI is false");
			this.finish();
			return;
		}
		int shareType = msgIntent.getIntExtra("shareType", 0);	
		
		int wbSDKVerson = WBEntryActivity.weiboApi.getWeiboAppSupportAPI();
	    // Apps reporting API level 10351 or higher take a multi-message that can carry text, image
	    // and web page together; lower levels take a single media object.
	    if ( wbSDKVerson >= 10351) {
	    	
	    	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
	       //用户可以分享其中的一种或两种
	        switch(shareType) {
	        // Type 0 is text only, and missing text becomes an empty string.
	        case 0:
	        {
	            TextObject textObject = new TextObject();
	            textObject.text = msgIntent.getStringExtra("shareText");
	            if (textObject.text == null) {
	            	textObject.text = "";
	            }
	            weiboMessage.textObject = textObject;
	            break;
	       }
	       // Type 1 sends the image decoded from imagePath with shareText; decodeFile yields null
	       // for an unreadable path.
	       case 1:
	       {
	            ImageObject imageObject = new ImageObject();
	            imageObject.setImageObject(BitmapFactory.decodeFile(msgIntent.getStringExtra("imagePath")));
	            weiboMessage.imageObject = imageObject;
	            
	            TextObject textObject = new TextObject();
	            textObject.text = msgIntent.getStringExtra("shareText");
	            weiboMessage.textObject = textObject;
	            break;  
	       }
	       // Type 2 shares a web page with a fresh GUID and a thumbnail from thumbPath, and
	       // repeats the link title as the text object.
	       case 2:
	       { //分享网页    
		        WebpageObject mediaObject = new WebpageObject();
		        mediaObject.identify = Utility.generateGUID();
		        mediaObject.title = msgIntent.getStringExtra("linkTitle");
		        mediaObject.description = msgIntent.getStringExtra("linkMsg");
		        mediaObject.setThumbImage(BitmapFactory.decodeFile(msgIntent.getStringExtra("thumbPath")));
		        mediaObject.actionUrl = msgIntent.getStringExtra("webLink");
		        
		        weiboMessage.mediaObject = mediaObject;
		        
		        TextObject textObject = new TextObject();
	            textObject.text = msgIntent.getStringExtra("linkTitle");
	            weiboMessage.textObject = textObject;
		        break;
	       }
	        // Any other type sends a message with no objects set.
	        default:
	        		break; 
	       }
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		    // 用transaction唯一标识一个请求
		    request.transaction = String.valueOf(System.currentTimeMillis());
		    request.multiMessage = weiboMessage;
		    
		    // On a successful send the activity stays open to wait for Weibo's answer; only a
		    // failed send reports code 1 and finishes here.
		    boolean ret = WBEntryActivity.weiboApi.sendRequest(request);
		    if (!ret) {
		    	ShareWeibo.shareResult(1, "share multiMsg request failed");
			    this.finish();
		    }
	    } else {
	    	// Older apps carry one media object, so image shares drop shareText and web shares
	    	// drop the title text.
	    	WeiboMessage weiboMessage = new WeiboMessage();//初始化微博的分享消息
		       //用户可以分享其中的一种或两种
		        switch(shareType) {
		        case 0:
		        {
		            TextObject textObject = new TextObject();
		            textObject.text = msgIntent.getStringExtra("shareText");
		            weiboMessage.mediaObject = textObject;
		            break;
		       }
		       case 1:
		       {
		            ImageObject imageObject = new ImageObject();
		            imageObject.setImageObject(BitmapFactory.decodeFile(msgIntent.getStringExtra("imagePath")));
		            weiboMessage.mediaObject = imageObject;
		            break;  
		       }
		       case 2:
		       { //分享网页    
			        WebpageObject mediaObject = new WebpageObject();
			        mediaObject.identify = Utility.generateGUID();
			        mediaObject.title = msgIntent.getStringExtra("linkTitle");
			        mediaObject.description = msgIntent.getStringExtra("linkMsg");
			        mediaObject.setThumbImage(BitmapFactory.decodeFile(msgIntent.getStringExtra("thumbPath")));
			        mediaObject.actionUrl = msgIntent.getStringExtra("webLink");
			        
			        weiboMessage.mediaObject = mediaObject;
			        break;
		       }
		       default:
		    	 break;
		      }
		       
		      //初始化从第三方到微博的消息请求
		      SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		      //用transaction唯一标识一个请求
		      request.transaction = String.valueOf(System.currentTimeMillis());
		      request.message = weiboMessage;
		      
		      //发送请求消息到微博，唤起微博分享界面
		      boolean ret = WBEntryActivity.weiboApi.sendRequest(request);
		      if (!ret) {
		    		ShareWeibo.shareResult(1, "share msg request failed");
				    this.finish();
			    }
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		launchIntent = this.getIntent();
		WBEntryActivity.weiboApi = WeiboShareSDK.createWeiboAPI(this, launchIntent.getStringExtra("appKey"));
		
		// Without the Weibo app the share fails as "Not Installed" and the activity finishes
		// without registering.
		if (!WBEntryActivity.weiboApi.isWeiboAppInstalled()) {
			ShareWeibo.shareResult(1, "Not Installed");
			this.finish();
		}  else {
			WBEntryActivity.weiboApi.registerApp(); 
			// A non-null saved state means the activity was recreated, so its intent is checked
			// for a Weibo answer.
			if (savedInstanceState != null) {
				WBEntryActivity.weiboApi.handleWeiboResponse(this.getIntent(), this);
			}
			if (!shareHandled) {
				handleShareIntent(launchIntent);
				shareHandled = true;
			}
			ShareWeibo.LogD("WBEntryActivity:onCreate");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		WBEntryActivity.weiboApi.handleWeiboResponse(intent, this);
		ShareWeibo.LogD("WBEntryActivity:onNewIntent");
	}
	
    @Override
    public void onResponse(BaseResponse baseResp) {
    	String msg = "";
    	// Weibo errCode 0 maps to result 0, 1 to cancel result 2, and 2 to failure 1 with the
    	// message. Other codes report nothing, yet the activity still finishes.
    	switch (baseResp.errCode) {
    	case 0:
            ShareWeibo.shareResult(0, "share success");
            break;
    	case 1:
            ShareWeibo.shareResult(2, "Cancel");
            break;
    	case 2:
    		msg = "Share failed!" + ":Errer msg:" + baseResp.errMsg;
        	ShareWeibo.shareResult(1, msg);
            break;
        default:
     		break;
        }
    	
    	// msg is filled only in the failure case, so success and cancel log an empty message.
    	ShareWeibo.LogD("sinaWB->shared result:0 msg:" + msg);
        this.finish();
    }
    
    @Override
    protected void  onRestart()
    {
        super.onRestart();
      
        ShareWeibo.LogD("WBEntryActivity:onRestart");
        restarted = true;
    }

	@Override
	protected void onResume() {
		ShareWeibo.LogD("WBEntryActivity:onResume");
		super.onResume();
		// Back from Weibo with no answer (an answer arrives by onNewIntent first and finishes).
		if (restarted && !isFinishing()) {
			ShareWeibo.shareResult(1, "Cancel");
			finish();
		}
	}
}
