/*
 * Checks the QQ share plugin end to end: a share launches QQEntryActivity, which starts QQ for
 * result with the share request. The result it receives becomes a status line for the engine
 * before the activity finishes. Scene 0 and scene 1 select the QQ and Qzone request codes.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.tauth.Tencent;
import com.zallarix.mxdw.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import static com.zallarix.plugin.ShareWechatTest.install;
import static com.zallarix.plugin.ShareWechatTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareQQTest extends GameTestBase {
	private static final String RESULT = "nativeOnShareResult(com/zallarix/plugin/ShareQQ, ";
	/**
	 * Weblink share info as alternating keys and values; thumbPath holds two paths joined by ';',
	 * which the Qzone request splits into a list.
	 */
	private static final String[] LINK = {"shareType", "weblink", "webLink", "u", "linkTitle", "T", "linkMsg", "M", "thumbPath", "/a.png;/b.png"};

	/**
	 * Returns null when the share starts no activity, as for a refused text share; otherwise it
	 * creates the entry activity from the intent the plugin started.
	 */
	private QQEntryActivity open(String scene, String... info) {
		ShareQQ qq = new ShareQQ(game);
		qq.configDeveloperInfo(map("appId", "q1", "shareScene", scene));
		qq.share(map(info));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(game).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(QQEntryActivity.class, started).create().get();
	}

	/**
	 * Delivers the answer to the request the entry activity has pending, waits for the matching
	 * engine line, and checks that the activity then finishes.
	 */
	private void answer(QQEntryActivity qq, int code, Intent data, String result) {
		shadowOf(qq).receiveResult(shadowOf(qq).getNextStartedActivityForResult().intent, code, data);
		awaitEngine(RESULT + result);
		assertTrue(qq.isFinishing());
	}

	@Test
	public void imageSharedToQQ() {
		install(game, Tencent.QQ_PACKAGE, 1);
		QQEntryActivity qq = open("0", "shareType", "image", "imagePath", "/a.png");
		IntentForResult req = shadowOf(qq).peekNextStartedActivityForResult();
		assertEquals(Tencent.REQUEST_QQ_SHARE, req.requestCode);
		assertEquals(Tencent.QQ_PACKAGE, req.intent.getPackage());
		assertEquals("q1", req.intent.getStringExtra("appId"));
		assertEquals(5, req.intent.getIntExtra("req_type", 0));
		assertEquals("/a.png", req.intent.getStringExtra("imageLocalUrl"));
		answer(qq, Activity.RESULT_OK, new Intent(), "0, share success)");
	}

	@Test
	public void qzoneAnswersTextRefusedAndMissingQQ() {
		// Without QQ the entry activity still opens, but it finishes at once with the
		// not-installed failure.
		assertTrue(open("0", LINK).isFinishing());
		awaitEngine(RESULT + "1, Share failed!:Error msg:" + Tencent.QQ_PACKAGE + " not installed)");
		// Text is refused before any activity starts, here while QQ is still missing.
		assertNull(open("0", "shareType", "text", "shareText", "hi"));
		awaitEngine(RESULT + "1, can not share text)");

		install(game, Tencent.QQ_PACKAGE, 1);
		QQEntryActivity qq = open("1", LINK);
		IntentForResult req = shadowOf(qq).peekNextStartedActivityForResult();
		assertEquals(Tencent.REQUEST_QZONE_SHARE, req.requestCode);
		Bundle sent = req.intent.getExtras();
		assertEquals("T", sent.getString("title"));
		assertEquals("u", sent.getString("targetUrl"));
		assertEquals(Arrays.asList("/a.png", "/b.png"), sent.getStringArrayList("imageUrl"));
		answer(qq, Activity.RESULT_CANCELED, null, "2, Cancel)");
		// A result carrying errCode reports failure with errMsg as the message text.
		answer(open("1", LINK), Activity.RESULT_OK, new Intent().putExtra("errCode", -6).putExtra("errMsg", "no"), "1, Share failed!:Error msg:no)");
	}
}
