/*
 * Robolectric tests for the Facebook account-id path of Cocos2dxHelper: getFacebookAccountId
 * either answers at once or starts the Facebook app's login for a result, and that result decides
 * the callback line the engine receives. The static active Session is cleared before each test,
 * and login drives one request and result round with the result extras given as key/value pairs.
 */
package org.evtevel.lib;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.Session;
import com.zallarix.mxdw.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FacebookLoginTest extends GameTestBase {
	/**
	 * Each answer line starts with this; the tests append the success flag and three more fields.
	 */
	private static final String ANSWER = "nativeGetFacebookAccountIdCallback(";

	/** ShareFacebook is never configured here: the login needs only the activity's own helper. */
	@Before
	public void clearSession() throws Exception {
		// Clearing the static field by reflection keeps a session opened by one test from carrying
		// into the next.
		Field session = Session.class.getDeclaredField("activeSession");
		session.setAccessible(true);
		session.set(null, null);
	}

	private void installApp() {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(app);
	}

	/**
	 * Extras come as key, value pairs; an odd count would read past the end of the array.
	 */
	private void login(int resultCode, String... extras) {
		Cocos2dxHelper.getFacebookAccountId();
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// The login must be requested with Session.REQUEST_CODE in the com.facebook.katana
		// package; the result goes back through onActivityResult with that same code.
		assertEquals(Session.REQUEST_CODE, started.requestCode);
		assertEquals("com.facebook.katana", started.intent.getPackage());
		Intent data = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			data.putExtra(extras[i], extras[i + 1]);
		}
		shadowOf(game).callOnActivityResult(started.requestCode, resultCode, data);
	}

	@Test
	public void loginAnswersAccountIdTokenAndUserInfo() {
		installApp();
		login(RESULT_OK, "access_token", "tok", "id", "42", "name", "Ann", "email", "ann@mail.test",
				"token_for_business", "biz");
		// The second field is the token_for_business extra rather than the id extra, followed by
		// the access token and a JSON object of name and email.
		awaitEngine(ANSWER + "true, biz, tok, {\"name\":\"Ann\",\"email\":\"ann@mail.test\"})");
	}

	@Test
	public void missingAppCancelAndFailedLoginAnswerFalse() {
		// Without the Facebook app installed, the answer comes without any result round and says
		// Not installed.
		Cocos2dxHelper.getFacebookAccountId();
		awaitEngine(ANSWER + "false, , , Not installed)");
		installApp();
		login(RESULT_CANCELED);
		awaitEngine(ANSWER + "false, , , cancelled)");
		// An error extra is answered as an Exception's text.
		login(RESULT_OK, "error", "denied");
		awaitEngine(ANSWER + "false, , , java.lang.Exception: denied)");
		login(RESULT_OK, "access_token", "tok");
		// An access token without a user id fails; the expected text stops before the closing
		// parenthesis, so only the start of that answer is given.
		awaitEngine(ANSWER + "false, , , {Response: graphObject: null, error: no user id");
	}

	@Test
	public void enableFBAnalysisTurnsAppEventLoggingOnAndOff() {
		Cocos2dxHelper.enableFBAnalysis(true);
		Cocos2dxHelper.enableFBAnalysis(false);
		// The main looper is run before the log is read, and the log must show activation then
		// deactivation in call order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("activateApp: com.zallarix.mxdw", "deactivateApp: com.zallarix.mxdw"),
				ShadowLog.getLogsForTag("AppEventsLogger").stream().map(l -> l.msg).collect(Collectors.toList()));
	}
}
