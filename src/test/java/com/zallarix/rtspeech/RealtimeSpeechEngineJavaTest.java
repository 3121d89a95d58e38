/*
 * Runs the realtime voice path. The static engine calls start MyService with intents, the test
 * feeds those intents to a Robolectric service, and the audio SDK calls are checked through the
 * lines the SDK prints to System.out. Start also rewrites the media config file, which the test
 * checks in full.
 */
package com.zallarix.rtspeech;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.zallarix.mobile.audioclient.MyService;
import com.zallarix.mobile.audioclient.ServiceBroadcastReceiver;
import com.zallarix.mxdw.GameTestBase;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RealtimeSpeechEngineJavaTest extends GameTestBase {
	/**
	 * Holds everything printed to System.out during the test, which await searches.
	 */
	private final ByteArrayOutputStream sdk = new ByteArrayOutputStream();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private ServiceController<MyService> service;

	@Before
	public void capture() {
		serviceStartTypes();
		PrintStream prev = System.out;
		// Tees println lines into the buffer while still printing them to the old stream.
		System.setOut(new PrintStream(sdk, true) {
			@Override
			public void println(String line) {
				super.println(line);
				prev.println(line);
			}
		});
	}

	private void await(String line) throws InterruptedException {
		// Polls for about 10 seconds for a whole SDK line, matched with its prefix and trailing
		// newline so a longer line does not count.
		for (int i = 0; i < 1000; i++) {
			if (sdk.toString().contains("dymediasdk: " + line + "\n"))
				return;
			Thread.sleep(10);
		}
		fail(line + " not in " + sdk);
	}

	/**
	 * Checks that the static call returned 0, lets posted work run, and returns the service intent
	 * it started.
	 */
	private Intent sent(int ret) {
		assertEquals(0, ret);
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = app.getNextStartedService();
		assertEquals(MyService.class.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void realtimeVoiceStartsPausesSwitchesAndStops() throws Exception {
		File cfg = new File(Cocos2dxHelper.sResourcePath + "ini/mediaSDK.cfg");
		cfg.getParentFile().mkdirs();
		// The config has padding, an unknown key, a blank line, an empty value and a non-numeric
		// value.
		Files.write(cfg.toPath(), " agc_mode=3 \nfoo=1\n\nns_level=1\naecm_delay=\nvad_likelihood=x\n".getBytes());
		game.sendOrderedBroadcast(new Intent(ServiceBroadcastReceiver.ACTION_PAUSE_RECORD), null); // no extras, no call yet
		Robolectric.buildService(MyService.class, sent(0)).create().startCommand(0, 1);
		Intent start = sent(RealtimeSpeechEngineJava.static_rtStartSpeech("127.0.0.1", 5000, 5001, "user", 11, 12, 13, "pw"));
		assertEquals("user", start.getStringExtra("userName"));
		service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
		await("onInit()");
		await("SetAgcParam(3, 20)");
		await("setNsParam(1)");
		// The address arrives as the integer 2130706433, which is 127 × 2^24 + 1, and the password
		// is masked as ***.
		await("onStartForGame(2130706433, 5000, 0, user, 11, 12, 13, ***, 40)");
		// In the rewritten config agc_mode is trimmed to 3, foo and the blank line are dropped,
		// the empty aecm_delay and the bad vad_likelihood become 230 and 2, missing keys are
		// added, and codec_type 40 is appended.
		assertEquals("agc_mode=3\nagc_capture_level=20\naecm_routing_mode=1\naecm_enable_comfort_noise=true\n"
				+ "aecm_use_fixdelay=true\naecm_delay=230\nhigh_pass_enable=true\nns_level=1\nvad_likelihood=2\n"
				+ "codec_type=40\n", new String(Files.readAllBytes(cfg.toPath())));

		service.withIntent(sent(RealtimeSpeechEngineJava.static_rtPauseRecord())).startCommand(0, 2);
		await("onSwitchMute(true)");
		service.withIntent(sent(RealtimeSpeechEngineJava.static_rtResumeRecord())).startCommand(0, 3);
		await("onSwitchMute(false)");
		AudioManager am = service.get().getSystemService(AudioManager.class);
		// Speaker on sets routing mode 3 and turns the speakerphone on; speaker off sets mode 1
		// and turns it off.
		service.withIntent(sent(RealtimeSpeechEngineJava.static_rtSwitchSpeaker(1))).startCommand(0, 4);
		await("SetAecmParam(3, true, true, 230)");
		assertTrue(am.isSpeakerphoneOn());
		service.withIntent(sent(RealtimeSpeechEngineJava.static_rtSwitchSpeaker(0))).startCommand(0, 5);
		await("SetAecmParam(1, true, true, 230)");
		assertFalse(am.isSpeakerphoneOn());

		// Stop only asks for the service to stop; the SDK stop shows up once the service is
		// destroyed.
		assertEquals(0, RealtimeSpeechEngineJava.static_rtStopSpeech());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		service.destroy();
		await("onStop()");
	}

}
