/*
 * Tests the WeChat share plugin by reading the send intent it starts and by feeding answers back
 * through the game's wxapi WXEntryActivity. share returns null when the plugin refuses. The
 * refusals for a missing app, an old version and a lost network arrive as status 1 engine lines.
 * map and install are static so the QQ and Weibo tests reuse them.
 */
package com.zallarix.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.zallarix.mxdw.GameTestBase;
import com.zallarix.mxdw.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareWechatTest extends GameTestBase {
	/**
	 * Prefix of the failure lines, which all carry status 1.
	 */
	private static final String RESULT = "nativeOnShareResult(com/zallarix/plugin/ShareWechat, 1, ";

	/**
	 * Builds a table from alternating keys and values; a later duplicate key overwrites an earlier
	 * one, and an odd count throws.
	 */
	static Hashtable<String, String> map(String... kv) {
		Hashtable<String, String> m = new Hashtable<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Registers a shadow package with the given version code so version checks see it.
	 */
	static void install(Context c, String pkg, int version) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = version;
		shadowOf(c.getPackageManager()).installPackage(pi);
	}

	/**
	 * Uses a fresh plugin per call, configured with app id wx1 and the given scene; returns null
	 * when nothing was started.
	 */
	private Intent share(String scene, String... info) {
		ShareWechat wechat = new ShareWechat(game);
		wechat.configDeveloperInfo(map("appId", "wx1", "shareScene", scene));
		wechat.share(map(info));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void weblinkGoesToWechatTimeline() {
		// Installs exactly the minimum timeline version, so scene 1 is accepted here; one version
		// below is refused further down.
		install(game, "com.tencent.mm", ShareWechat.TIMELINE_SUPPORTED_VERSION);
		Intent sent = share("1", "shareType", "weblink", "webLink", "u", "linkTitle", "T", "linkMsg", "M", "thumbPath", "ProgressBar.png");
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("wx1", sent.getStringExtra("appId"));
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertEquals("T", sent.getStringExtra("title"));
		assertEquals("M", sent.getStringExtra("description"));
		assertEquals("u", sent.getStringExtra("webpageUrl"));
		assertNotNull(sent.getByteArrayExtra("thumbData"));
		// With no thumbPath the intent carries no thumbnail bytes.
		assertNull(share("1", "shareType", "weblink", "webLink", "u").getByteArrayExtra("thumbData"));

		answer(BaseResp.ERR_OK, "0, share success)");
		answer(BaseResp.ERR_USER_CANCEL, "2, Cancel)");
		// The error string busy appears, as the failure message, only for a code other than
		// success or cancel.
		answer(-3, "1, Share failed!:Error msg:busy)");
	}

	/** WeChat answers by starting <app package>.wxapi.WXEntryActivity. */
	private void answer(int code, String result) {
		Intent answer = new Intent().setClassName(game, game.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra(BaseResp.KEY_ERR_CODE, code).putExtra(BaseResp.KEY_ERR_STR, "busy");
		// Fails if the manifest does not declare the entry activity under the app package.
		assertNotNull(game.getPackageManager().resolveActivity(answer, 0));
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
		awaitEngine("nativeOnShareResult(com/zallarix/plugin/ShareWechat, " + result);
	}

	@Test
	public void imageAndTextToFriendsAndRefusals() throws Exception {
		assertNull(share("0", "shareType", "text", "shareText", "hi"));
		awaitEngine(RESULT + "Not installed)");
		// One version below the timeline minimum refuses scene 1 with the version message.
		install(game, "com.tencent.mm", ShareWechat.TIMELINE_SUPPORTED_VERSION - 1);
		assertNull(share("1", "shareType", "text", "shareText", "hi"));
		awaitEngine(RESULT + "WX version is below 4.2");

		File img = new File(game.getFilesDir(), "a.png");
		Files.copy(game.getAssets().open("ProgressBar.png"), img.toPath());
		// Image shares send the path itself, use shareText as the description, and still build
		// thumbnail bytes from thumbPath.
		Intent sent = share("0", "shareType", "image", "shareText", "hi", "imagePath", img.getPath(), "thumbPath", img.getPath());
		assertEquals(0, sent.getIntExtra("scene", -1));
		assertEquals(img.getPath(), sent.getStringExtra("imagePath"));
		assertEquals("hi", sent.getStringExtra("description"));
		assertNotNull(sent.getByteArrayExtra("thumbData"));
		assertEquals("yo", share("0", "shareType", "text", "shareText", "yo").getStringExtra("text"));

		// With no active network the share is refused even though WeChat is installed.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(share("0", "shareType", "text", "shareText", "hi"));
		awaitEngine(RESULT + "Network error)");
	}
}
