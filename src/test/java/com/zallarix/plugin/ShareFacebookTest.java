/*
 * Drives the Facebook share plugin through a shadowed game activity. Each test triggers a share,
 * answers the login and share-dialog activities it starts with chosen result codes and extras, and
 * checks the status lines sent to the engine. Login and dialog are told apart by their request
 * codes. Results accumulate in want, so expect compares the whole ordered history of a test.
 */
package com.zallarix.plugin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.zallarix.mxdw.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareFacebookTest extends GameTestBase {
	private ShareFacebook facebook;
	private final List<String> want = new ArrayList<>();

	@Before
	public void configure() throws Exception {
		// Clears the static active session so a session opened in one test cannot let the next
		// test skip the login step; within a test the session persists, which is why later shares
		// in the second test go straight to the dialog.
		Field session = Session.class.getDeclaredField("activeSession");
		session.setAccessible(true);
		session.set(null, null);
		facebook = new ShareFacebook(game);
		facebook.configDeveloperInfo(new Hashtable<>());
		// Lets work that the constructor and config posted to the main looper run before any test
		// shares.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void installApp() {
		PackageInfo app = new PackageInfo();
		// Registers the package the login intent is expected to target; without it a valid share
		// ends with Not installed.
		app.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(app);
	}

	private void share(String link) {
		Hashtable<String, String> info = new Hashtable<>();
		info.put("webLink", link);
		info.put("linkTitle", "Title");
		info.put("linkMsg", "Msg");
		info.put("linkCaption", "Caption");
		info.put("thumbPath", "http://pic");
		facebook.share(info);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next activity started for result, checks its request code, answers it with an
	 * intent built from alternating key/value extras, and returns the started intent so callers
	 * can inspect what was sent. An odd number of extras throws.
	 */
	private Intent reply(int requestCode, int resultCode, String... extras) {
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		Intent data = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			data.putExtra(extras[i], extras[i + 1]);
		}
		shadowOf(game).callOnActivityResult(requestCode, resultCode, data);
		return started.intent;
	}

	private void expect(String result) throws InterruptedException {
		// want only grows, so each call expects one more result line than the last, and the final
		// assert checks every result so far, in order.
		want.add("nativeOnShareResult(com/zallarix/plugin/ShareFacebook, " + result + ")");
		long end = System.currentTimeMillis() + 10000;
		List<String> got;
		// Polls for up to about 10 seconds, idling the main looper each round so posted callbacks
		// run, until enough result lines exist; on timeout the assert shows the shortfall.
		while ((got = engineLines().stream().filter(l -> l.startsWith("nativeOnShareResult"))
				.collect(Collectors.toList())).size() < want.size() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(want, got);
	}

	@Test
	public void postedLinkAnswersZero() throws Exception {
		installApp();
		share("http://link");
		assertEquals("com.facebook.katana", reply(Session.REQUEST_CODE, RESULT_OK, "access_token", "tok").getPackage());
		Intent dialog = reply(FacebookDialog.REQUEST_CODE, RESULT_OK, "completionGesture", "post");
		// Dialog extras come from the share info: link from webLink, picture from thumbPath, name
		// from linkTitle, caption from linkCaption, description from linkMsg.
		assertEquals(Arrays.asList("http://link", "http://pic", "Title", "Caption", "Msg"),
				Arrays.asList("link", "picture", "name", "caption", "description").stream()
						.map(dialog::getStringExtra).collect(Collectors.toList()));
		expect("0, share success!");
	}

	@Test
	public void emptyLinkMissingAppCancelsAndErrorsAnswerOneOrTwo() throws Exception {
		// An empty link fails before any activity starts, and while the app is absent a valid link
		// fails too.
		share("");
		expect("1, share info error");
		share("http://link");
		expect("1, Not installed");
		installApp();
		share("http://link");
		reply(Session.REQUEST_CODE, RESULT_CANCELED);
		expect("2, Cancel");
		share("http://link");
		// A login reply carrying an error extra gives status 1 with a null message.
		reply(Session.REQUEST_CODE, RESULT_OK, "error", "denied");
		expect("1, null");
		share("http://link");
		reply(Session.REQUEST_CODE, RESULT_OK, "access_token", "tok");
		reply(FacebookDialog.REQUEST_CODE, RESULT_OK, "completionGesture", "cancel");
		expect("2, Cancel");
		// The session from the accepted login is still open, so this share starts the dialog
		// directly.
		share("http://link");
		reply(FacebookDialog.REQUEST_CODE, RESULT_CANCELED);
		expect("2, Cancel");
		share("http://link");
		// A dialog reply with neither gesture nor error reads as failure with null; an error extra
		// is reported as the string form of the bundle.
		reply(FacebookDialog.REQUEST_CODE, RESULT_OK);
		expect("1, null");
		share("http://link");
		reply(FacebookDialog.REQUEST_CODE, RESULT_OK, "error", "broken");
		expect("1, Bundle[{error=broken}]");
	}
}
