package com.zallarix.mxdw;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches GameActivity under Robolectric, which plays Android's part and no more
 * (create, start, resume, pause, resume, destroy), and drives the DYNotificationService that the
 * activity starts as Android would: one instance, each startService intent delivered to it.
 * The engine stand-in's lines and the app's "System.out" log lines are printed.
 */
public class GameLauncher {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		ServiceController<DYNotificationService> service;

		@Test
		public void launch() {
			ShadowLog.stream = System.out;
			System.out.println("launcher: create, start, resume");
			ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume();
			deliverServiceIntents();
			System.out.println("launcher: pause, resume");
			game.pause();
			deliverServiceIntents();
			game.resume();
			deliverServiceIntents();
			System.out.println("launcher: destroy");
			game.pause().stop().destroy();
			deliverServiceIntents();
		}

		void deliverServiceIntents() {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(DYNotificationService.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, 1);
			}
		}
	}
}
