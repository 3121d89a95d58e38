package com.zallarix.mxdw;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Launches GameActivity as Android would and reads what the engine stand-in prints. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * The real stdout, saved before any test replaces it, so restoreConsole can put it back.
	 */
	private static final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;

	@Before
	public void launchGame() {
		// Autoflush writes every line straight into the buffer. println(String) also echoes the
		// line to the real console.
		System.setOut(new PrintStream(printed, true) {
			@Override
			public void println(String line) {
				super.println(line);
				console.println(line);
			}
		});
		// Runs the activity through create, start and resume, so each test begins with the game in
		// the foreground.
		controller = Robolectric.buildActivity(GameActivity.class).create().start().resume();
		game = controller.get();
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/** The engine lines printed so far. */
	protected synchronized List<String> engineLines() {
		// Re-parses the whole buffer on each call. Lines without the "engine: " prefix are
		// dropped, and the 8-character prefix is cut from the rest.
		List<String> lines = new ArrayList<>();
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith("engine: ")) {
				lines.add(line.substring(8));
			}
		}
		return lines;
	}

	/** Runs the main looper until the engine has printed a line starting with prefix. */
	protected String awaitEngine(String prefix) {
		long end = System.currentTimeMillis() + 10000;
		// Each round runs the main looper so posted work can print, then sleeps 10 ms, for up to
		// 10 s. An interrupt ends the wait early. fail throws, so the final return is never
		// reached.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String line : engineLines()) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("engine never printed " + prefix + " in " + engineLines());
		return null;
	}

	/** The startType of each DYNotificationService intent the activity started, in order. */
	protected List<Integer> serviceStartTypes() {
		List<Integer> types = new ArrayList<>();
		Intent intent;
		// Draining the shadow queue means each call sees only intents started since the last call.
		// -1 marks an intent without the extra.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			types.add(intent.getIntExtra(GameActivity.SERVICE_START_TYPE, -1));
		}
		return types;
	}
}
