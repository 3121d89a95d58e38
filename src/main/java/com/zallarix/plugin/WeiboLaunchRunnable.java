/*
 * Turns the stored Weibo share parameters into intent extras and starts WBEntryActivity, which
 * performs the actual share. It first clears WBEntryActivity.shareHandled so that the new activity
 * sends the share once. shareType maps text to 0, image to 1 and weblink to 2, and the matching
 * fields are copied across.
 */
package com.zallarix.plugin;

import android.content.Intent;

class WeiboLaunchRunnable implements Runnable {
    final ShareWeibo share;
    WeiboLaunchRunnable(ShareWeibo share) {
        this.share = share;
    }

    @Override
    public void run() {

        String shareType = share.shareParams.get("shareType");
        WBEntryActivity.shareHandled = false;
        Intent shareIntent = new Intent(ShareWeibo.activity, WBEntryActivity.class); 
        // The app key is read from the static ShareWeibo.instance, not from the share field.
        shareIntent.putExtra("appKey", ShareWeibo.instance.appId);
        
        // Any other shareType adds no shareType extra, so WBEntryActivity reads its default 0 and
        // sends a text share with no text.
        if (shareType.equals("text")) {	
            String shareText = share.shareParams.get("shareText");
            shareIntent.putExtra("shareType", 0);
            shareIntent.putExtra("shareText", shareText);
        } else if (shareType.equals("image")) {
            String shareText = share.shareParams.get("shareText");
            String imagePath = share.shareParams.get("imagePath");
            shareIntent.putExtra("shareType", 1);
            shareIntent.putExtra("shareText", shareText);
            shareIntent.putExtra("imagePath", imagePath);
        } else if (shareType.equals("weblink")) {
            String webLink = share.shareParams.get("webLink");
            String linkTitle = share.shareParams.get("linkTitle");
            String linkMsg = share.shareParams.get("linkMsg");
            String thumbPath = share.shareParams.get("thumbPath");
            shareIntent.putExtra("shareType", 2);
            shareIntent.putExtra("webLink", webLink);
            shareIntent.putExtra("linkTitle", linkTitle);
            shareIntent.putExtra("linkMsg", linkMsg);
            shareIntent.putExtra("thumbPath", thumbPath);
        }
        ShareWeibo.activity.startActivity(shareIntent);
    }
}
