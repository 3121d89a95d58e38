/*
 * Robolectric tests for the static engine bridge Cocos2dxHelper, run against the activity game and
 * its lifecycle controller from GameTestBase. Each test sets device state through shadows (build,
 * telephony, Wi-Fi, connectivity, sensors, package manager, media, sound pool) and then checks
 * what the helper reads back, sends to the engine (seen through engineLines or awaitEngine), or
 * starts as an activity or broadcast. Work the helper posts to the main looper only shows after
 * idle runs that looper. Locale.setDefault changes JVM-wide state, so androidInfo puts it back to
 * US before it ends.
 */
package org.evtevel.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.evtevel.lib.Cocos2dxHelper.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.hardware.*;
import android.media.*;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.zallarix.mxdw.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.net.InetAddress;
import java.util.*;

public class Cocos2dxHelperTest extends GameTestBase {
	/**
	 * The unchecked cast lets callers assign a system service straight to the manager type they
	 * declare; a mismatched type fails with ClassCastException at that assignment.
	 */
	private <T> T service(String name) {
		return (T) game.getSystemService(name);
	}

	/**
	 * Installs a package named com.other.app and returns the shadow package manager, so callers
	 * can go on to add features, activities or intent filters on the same device.
	 */
	private ShadowPackageManager installOther() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.other.app";
		ShadowPackageManager spm = shadowOf(game.getPackageManager());
		spm.installPackage(pi);
		return spm;
	}

	/**
	 * Builds a connected, available NetworkInfo of the given ConnectivityManager type, for use
	 * with setActiveNetworkInfo.
	 */
	private NetworkInfo net(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	/**
	 * Runs every task queued on the main looper, so helper calls that post their work there have
	 * taken effect when it returns.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsRoundTrip() {
		setBoolForKey("b", true);
		setIntegerForKey("i", 7);
		setFloatForKey("f", 1.5f);
		setDoubleForKey("d", 2.25);
		setStringForKey("s", "text");
		// Reading the preferences file directly shows that a double is kept there as a float under
		// its own key; 2.25 is exact in float, so the comparison can demand equality.
		SharedPreferences p = game.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE);
		assertEquals(2.25f, p.getFloat("d", 0), 0);
		assertTrue(getBoolForKey("b", false));
		assertEquals(7, getIntegerForKey("i", 0));
		assertEquals(1.5f, getFloatForKey("f", 0), 0);
		assertEquals(2.25, getDoubleForKey("d", 0), 0);
		assertEquals("text", getStringForKey("s", ""));
		// Key m was never set, so both getters fall back to their defaults, giving "def" + 9 =
		// "def9".
		assertEquals("def9", getStringForKey("m", "def") + getIntegerForKey("m", 9));
	}

	@Test
	public void androidInfo() throws Exception {
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setModel("M1");
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId("i1");
		WifiManager wm = service(Context.WIFI_SERVICE);
		WifiInfo wi = ShadowWifiInfo.newInstance();
		shadowOf(wi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wm).setConnectionInfo(wi);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x1701A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wm).setDhcpInfo(dhcp);
		ActivityManager am = service(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.a", 11, null),
				new ActivityManager.RunningAppProcessInfo("com.b", 12, null)));
		// The last want entry expects the country TW from this locale; getCurrentLanguage maps
		// TAIWAN to zh-Hant and CHINA to zh-Hans.
		Locale.setDefault(Locale.TAIWAN);

		// Index 0 is a timestamp, so only its shape is checked: four digits, two dash-separated
		// pairs of digits, a space, then eight digits or colons.
		assertTrue(getAndroidInfo(0).matches("\\d{4}(-\\d\\d){2} [\\d:]{8}"));
		// Expected values by index; null marks an entry the loop skips. Index 10 joins the running
		// process names with semicolons in the order setProcesses gave them.
		String[] want = { null, Build.USER, "Android:15", "1.0", "a1", "i1", "M1",
				System.getProperty("os.version"), "192.168.1.23", "192.168.1.255", "com.a;com.b", null, "TW" };
		for (int i = 1; i < want.length; i++) {
			if (want[i] != null) {
				assertEquals("info " + i, want[i], getAndroidInfo(i));
			}
		}
		// Entry 11 is only checked for holding the game's own package with a semicolon on each
		// side.
		assertTrue(getAndroidInfo(11).contains(";com.zallarix.mxdw;"));
		assertEquals("zh-Hant", getCurrentLanguage());
		Locale.setDefault(Locale.CHINA);
		assertEquals("zh-Hans", getCurrentLanguage());
		// Puts a US default back so the Chinese locale set above does not carry over into later
		// tests in the same JVM.
		Locale.setDefault(Locale.US);
		assertTrue(isPackageRunning("com.b"));
	}

	@Test
	public void deviceFacts() {
		ConnectivityManager cm = service(Context.CONNECTIVITY_SERVICE);
		// With no active network the type is 0 and there is no internet; a mobile network then
		// gives 2 and a Wi-Fi network gives 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, getNetworkType());
		assertFalse(isEnableInternet());
		shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
		assertEquals(2, getNetworkType());
		assertTrue(isEnableInternet());
		shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
		assertEquals(1, getNetworkType());
		WifiManager wm = service(Context.WIFI_SERVICE);
		// isEnableWIFI is false here although the active network is Wi-Fi, so it follows the Wi-Fi
		// manager's enabled flag.
		wm.setWifiEnabled(false);
		assertFalse(isEnableWIFI());
		wm.setWifiEnabled(true);
		assertTrue(isEnableWIFI());

		assertFalse(isTablet());
		// Adding the large size qualifier turns isTablet true, and xhdpi gives a density of 320
		// dpi.
		RuntimeEnvironment.setQualifiers("+large-xhdpi");
		assertTrue(isTablet());
		assertEquals(320, getDPI());

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 100 MiB free is 104857600 bytes; the helper is expected to report 81920, which is 80 *
		// 1024.
		mi.availMem = 100L << 20;
		shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		assertEquals(80 * 1024, getAvailMemory());
		assertEquals(1, getAppVersionCode());

		// The package and the NFC feature are set on the same shadow package manager; an unknown
		// name and an empty name both count as not installed.
		installOther().setSystemFeature(PackageManager.FEATURE_NFC, true);
		assertTrue(checkIsAppInstalled("com.other.app"));
		assertFalse(checkIsAppInstalled("com.none") || checkIsAppInstalled(""));
		assertTrue(checkHasFeature(PackageManager.FEATURE_NFC));
		assertFalse(checkHasFeature(PackageManager.FEATURE_TELEVISION));
	}

	@Test
	public void music() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every source is reported as 60 seconds long with no preparation delay, and the create
		// listener collects each MediaPlayer the helper makes so players can be checked by
		// creation order.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The volume is set before any player exists; the second player's left volume of 0.5
		// further down shows it is applied to players made later.
		setBackgroundMusicVolume(0.5f);
		String a = game.getFilesDir() + "/a.wav";
		preloadBackgroundMusic(a);
		playBackgroundMusic(a, true);
		MediaPlayer p = players.get(0);
		assertTrue(isBackgroundMusicPlaying() && p.isLooping());
		// A pause by the game must survive an activity pause and resume: the music stays paused
		// until resumeBackgroundMusic is called.
		pauseBackgroundMusic();
		controller.pause().resume();
		assertFalse(isBackgroundMusicPlaying());
		resumeBackgroundMusic();
		assertTrue(isBackgroundMusicPlaying());
		// When the game has not paused the music, an activity pause stops it and the resume starts
		// it again.
		controller.pause();
		assertFalse(isBackgroundMusicPlaying());
		controller.resume();
		assertTrue(isBackgroundMusicPlaying());
		stopBackgroundMusic();
		assertFalse(isBackgroundMusicPlaying());
		idle();
		// The position is moved to 5000 after a stop; rewind restarts playback, and once the
		// looper has run the position is back at 0.
		shadowOf(p).setCurrentPosition(5000);
		rewindBackgroundMusic();
		assertTrue(isBackgroundMusicPlaying());
		idle();
		assertEquals(0, p.getCurrentPosition());

		// Playing another file takes the first player to END, and the new one honours loop false.
		playBackgroundMusic("music/background.wav", false);
		MediaPlayer f = players.get(1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		assertTrue(isBackgroundMusicPlaying() && !f.isLooping());
		assertEquals(0.5f, shadowOf(f).getLeftVolume(), 0);
		// end takes the current player to END too, after which nothing counts as playing.
		end();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(f).getState());
		assertFalse(isBackgroundMusicPlaying());
	}

	@Test
	public void effects() {
		String path = game.getFilesDir() + "/e.wav";
		setEffectsVolume(0.5f);
		// Reaches the SoundPool through the helper's private static soundEffects field by
		// reflection, so its shadow can report each playback.
		SoundPool pool = getField(getStaticField(Cocos2dxHelper.class, "soundEffects"), "mSoundPool");
		preloadEffect(path);
		// The first play returns stream id 1. Expected playback: effects volume 0.5 times gain 0.8
		// gives 0.4; pan 0.5 keeps the right side at 0.4 and halves the left to 0.2; priority is
		// 1, loop true becomes -1 (repeat forever) and rate 1.5 passes through.
		assertEquals(1, playEffect(path, true, 1.5f, 0.5f, 0.8f));
		ShadowSoundPool.Playback pb = shadowOf(pool).getPathPlaybacks(path).get(0);
		assertEquals(new ShadowSoundPool.Playback(pb.soundId, 0.2f, 0.4f, 1, -1, 1.5f), pb);
		// Unloading drops the loaded sound, so the next play loads the file again and gets a
		// different sound id.
		unloadEffect(path);
		playEffect(path, false, 3f, -1f, 1f);
		ShadowSoundPool.Playback again = shadowOf(pool).getPathPlaybacks(path).get(1);
		assertNotEquals(pb.soundId, again.soundId);
		// Pitch 3 is expected to be capped at rate 2, pan -1 puts the whole 0.5 on the left and
		// none on the right, and loop false becomes 0.
		assertEquals(new ShadowSoundPool.Playback(again.soundId, 0.5f, 0f, 1, 0, 2f), again);
	}

	@Test
	public void accelerometer() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sm = shadowOf((SensorManager) service(Context.SENSOR_SERVICE));
		sm.addSensor(sensor);
		// The accelerometer sensor is added to the shadow manager before init, and the 0.05 second
		// interval is set before enabling.
		Cocos2dxHelper.init(game);
		setAccelerometerInterval(0.05f);
		enableAccelerometer();
		assertEquals(1, sm.getListeners().size());
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { 1.5f, -2f, 9.75f }).setTimestamp(42).build());
		// The event's three values and its timestamp reach the engine unchanged in one
		// onSensorChanged line.
		assertTrue(engineLines().contains("onSensorChanged(1.5, -2, 9.75, 42)"));
		// While enabled, an activity pause unregisters the listener and the resume registers it
		// again; after disableAccelerometer a pause and resume must not bring it back.
		controller.pause();
		assertTrue(sm.getListeners().isEmpty());
		controller.resume();
		assertEquals(1, sm.getListeners().size());
		disableAccelerometer();
		controller.pause().resume();
		assertTrue(sm.getListeners().isEmpty());
	}

	@Test
	public void dialogs() {
		// With three buttons the negative button answers index 1; with four the choices are shown
		// as list items, and clicking item 3 answers index 3.
		showAlertView("T", "M", new String[] { "A", "B", "C" }, true);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("T", shadowOf(d).getTitle());
		assertEquals("M", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		awaitEngine("nativeAlertViewOnClick(1)");
		showAlertView("T", "M", new String[] { "A", "B", "C", "D" }, true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		awaitEngine("nativeAlertViewOnClick(3)");

		// The text reaches the engine as UTF-8 bytes: é takes two bytes, so "héllo" gives 6.
		setEditTextDialogResult("h\u00e9llo");
		awaitEngine("nativeSetEditTextDialogResult(byte[6])");
		// The activity only starts finishing once the positive button is clicked and the main
		// looper has run.
		showDialogAndExit("Error", "bad");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("bad", shadowOf(d).getMessage());
		assertFalse(game.isFinishing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void clipboardScreenShortcutStrings() {
		setClipboardString("copy me");
		assertEquals("copy me", getClipboardString());
		setKeepScreenOn(true);
		int keep = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with the flag checks only FLAG_KEEP_SCREEN_ON and ignores other window flags.
		assertEquals(keep, game.getWindow().getAttributes().flags & keep);
		setKeepScreenOn(false);
		assertEquals(0, game.getWindow().getAttributes().flags & keep);

		// Called twice but only one broadcast is sent, and the preference short_cut_mxdw holds
		// "true" afterwards.
		GameActivity.createShortCut();
		GameActivity.createShortCut();
		idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		String name = game.getString(R.string.app_name);
		assertEquals(name, sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The icon extra's string form is checked against the full resource name of
		// R.drawable.icon.
		assertEquals(game.getResources().getResourceName(R.drawable.icon),
				sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE).toString());
		assertEquals("true", getStringForKey("short_cut_mxdw", ""));

		// Indices 0 to 2 select app_name, copy_msg and recover_msg; index 3 gives an empty string.
		assertEquals(name, GameActivity.getProjectString(0));
		assertEquals(game.getString(R.string.copy_msg), GameActivity.getProjectString(1));
		assertEquals(game.getString(R.string.recover_msg), GameActivity.getProjectString(2));
		assertEquals("", GameActivity.getProjectString(3));
	}

	@Test
	public void linksSettingsAppsApks() throws Exception {
		ShadowActivity sa = shadowOf(game);
		openURL("https://example.org/p");
		Intent i = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://example.org/p", i.getDataString());
		// openSetting 0 and 3 both open the general settings, 1 the wireless settings and 2 the
		// Wi-Fi settings.
		String[] actions = { Settings.ACTION_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_WIFI_SETTINGS,
				Settings.ACTION_SETTINGS };
		for (int n = 0; n < 4; n++) {
			openSetting(n);
			assertEquals(actions[n], sa.getNextStartedActivity().getAction());
		}

		jumpToApp("com.other.app", "data1");
		// With the target package not installed, jumpToApp starts no activity.
		assertNull(sa.getNextStartedActivity());
		ShadowPackageManager spm = installOther();
		ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
		// Once a launcher activity is registered, jumpToApp starts it by component, passing the
		// data as appData and the game's package as sourceApp.
		spm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(main, filter);
		jumpToApp("com.other.app", "data1");
		i = sa.getNextStartedActivity();
		assertEquals(main, i.getComponent());
		assertEquals("data1", i.getStringExtra("appData"));
		assertEquals("com.zallarix.mxdw", i.getStringExtra("sourceApp"));

		java.io.File apk = new java.io.File(game.getFilesDir(), "new.apk");
		java.nio.file.Files.write(apk.toPath(), "pk".getBytes());
		// openApk hands over a content URI with read permission granted and the package-archive
		// MIME type, and the file's bytes can be read back through that URI.
		openApk(apk.getPath());
		i = sa.getNextStartedActivity();
		assertEquals("content", i.getData().getScheme());
		assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals("pk", new Scanner(game.getContentResolver().openInputStream(i.getData())).next());
	}
}
