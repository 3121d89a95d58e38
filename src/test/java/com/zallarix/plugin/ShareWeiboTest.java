/*
 * Checks the Weibo share plugin through WBEntryActivity, which the plugin starts and which starts
 * Weibo in turn. A share yields either a send intent or a single failure line. The answer arrives
 * as a new intent while the entry activity comes back to the front. The installed version code
 * decides whether the title goes in text or in title.
 */
package com.zallarix.plugin;

import android.content.Intent;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.zallarix.mxdw.GameTestBase;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.zallarix.plugin.ShareWechatTest.install;
import static com.zallarix.plugin.ShareWechatTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareWeiboTest extends GameTestBase {
	private static final String RESULT = "nativeOnShareResult(com/zallarix/plugin/ShareWeibo, ";
	private static final String[] LINK = {"shareType", "weblink", "webLink", "u", "linkTitle", "T", "linkMsg", "M", "thumbPath", "/a.png"};
	private ActivityController<WBEntryActivity> wb;

	private Intent open() {
		ShareWeibo weibo = new ShareWeibo(game);
		weibo.configDeveloperInfo(map("appId", "k1"));
		weibo.share(map(LINK));
		shadowOf(Looper.getMainLooper()).idle();
		// Drives the entry activity to resumed, where it starts Weibo; open returns null when it
		// starts nothing.
		wb = Robolectric.buildActivity(WBEntryActivity.class, shadowOf(game).getNextStartedActivity()).create().start().resume();
		return shadowOf(wb.get()).getNextStartedActivity();
	}

	private long resultsSoFar() {
		// Queues a uniquely named log on the GL thread and waits for it, so results queued there
		// earlier are already written when they are counted.
		String mark = "mark" + System.nanoTime();
		Cocos2dxHelper.runOnGLThread(() -> Cocos2dxHelper.LogToEngine(mark));
		awaitEngine("nativeLogToEngine(" + mark);
		return engineLines().stream().filter(line -> line.startsWith(RESULT)).count();
	}

	/** Weibo covered the activity, which comes back (restart, start), hears the answer if any, resumes. */
	private void answer(Integer code, String result) {
		long before = resultsSoFar();
		wb.pause().stop().restart();
		if (code != null) {
			wb.newIntent(new Intent().putExtra(BaseResponse.KEY_ERR_CODE, code).putExtra(BaseResponse.KEY_ERR_MSG, "no"));
		}
		wb.resume();
		// Each answer must produce exactly one new result.
		assertEquals(before + 1, resultsSoFar());
		assertTrue(engineLines().contains(RESULT + result));
		assertTrue(wb.get().isFinishing());
	}

	@Test
	public void weblinkSharedToWeibo() {
		// At version 10351 the title goes in text; at 10350 it goes in title and text is absent.
		install(game, "com.sina.weibo", 10351);
		Intent sent = open();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("k1", sent.getStringExtra("appKey"));
		assertEquals("u", sent.getStringExtra("actionUrl"));
		assertEquals("M", sent.getStringExtra("description"));
		assertEquals("T", sent.getStringExtra("text"));
		answer(0, "0, share success)");
	}

	@Test
	public void missingUnsupportedAndOlderWeiboAndAnswers() {
		assertNull(open());
		awaitEngine(RESULT + "1, Not Installed)");
		// Version 0 counts as installed but is refused as not supporting the API.
		install(game, "com.sina.weibo", 0);
		assertNull(open());
		awaitEngine(RESULT + "1, isWeiboAppSupportAPI is false)");

		install(game, "com.sina.weibo", 10350);
		Intent sent = open();
		assertEquals("T", sent.getStringExtra("title"));
		assertFalse(sent.hasExtra("text"));
		answer(1, "2, Cancel)");
		open();
		answer(2, "1, Share failed!:Errer msg:no)");
		open();
		// Coming back with no answer intent counts as a cancel with status 1, unlike code 1, which
		// gives status 2.
		answer(null, "1, Cancel)");
	}
}
