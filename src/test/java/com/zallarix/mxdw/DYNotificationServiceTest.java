/*
 * Tests DYNotificationService, which keeps local notifications in the "DY_pref_name" preferences
 * and posts the due ones. GameActivity's add and remove calls start the service with intents.
 * deliverStarts replays those intents on one service object, the way Android reuses a running
 * service. Each test calls checkNotifications with an explicit time, then reads the shadow
 * NotificationManager and the preferences.
 */
package com.zallarix.mxdw;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DYNotificationServiceTest extends GameTestBase {
	/**
	 * Created from the first started intent in a test and reused for every later intent in that
	 * test.
	 */
	private ServiceController<DYNotificationService> service;

	/** Android creates the service once and hands it each startService intent. */
	private void deliverStarts() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null) {
				service = startService(intent);
			}
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	private static ServiceController<DYNotificationService> startService(Intent intent) {
		ServiceController<DYNotificationService> created = Robolectric.buildService(DYNotificationService.class, intent).create();
		created.get().lastReminderTime = 2000000000; // the test calls checkNotifications itself
		return created;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ShadowNotificationManager shown() {
		return shadowOf(manager());
	}

	@Test
	public void dueNotificationsShowInTheBackgroundAndRepeatsAreRescheduled() {
		// The first argument is the delay in seconds, so -10 is already due and 3600 is not. The
		// last argument is the id used both as the notification id and as the preference key
		// suffix. The asserts show that 0 marks a one-shot and 3 a repeat that moves forward one
		// day.
		GameActivity.addLocalNotification(-10, 0, "Once", "one-shot", false, "", 5);
		GameActivity.addLocalNotification(-10, 3, "Daily", "every day", false, "", 6);
		GameActivity.addLocalNotification(3600, 0, "Later", "not yet", false, "", 7);
		// Pausing puts the game in the background. The third test shows that nothing is posted
		// while it is in the foreground.
		controller.pause();
		deliverStarts();
		int now = (int) (System.currentTimeMillis() / 1000);
		service.get().checkNotifications(now);

		Notification once = shown().getNotification(5);
		assertEquals("Once", once.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("one-shot", once.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, once.icon);
		assertEquals("Daily", shown().getNotification(6).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertNull(shown().getNotification(7));
		assertFalse(prefs().contains("notify_msg_5"));
		// After being shown, the one-shot's keys are removed, and the daily one is moved to now +
		// 86400 seconds.
		assertEquals(String.valueOf(now + 24 * 60 * 60), prefs().getString("notify_time_6", ""));

		manager().cancelAll();
		// A new service reads the same preferences two days later. The one-shot stays gone, the
		// daily one is due again, and "Later" (3600 s) is now due.
		startService(new Intent()).get().checkNotifications(now + 2 * 24 * 60 * 60);
		assertNull(shown().getNotification(5));
		assertEquals("Daily", shown().getNotification(6).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Later", shown().getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void destroyedServiceStopsItsTimer() throws Exception {
		// The new timer thread is picked out by the "Timer-" prefix that java.util.Timer gives its
		// threads by default. Destroying the service must end that thread within 5 s.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<DYNotificationService> created = startService(new Intent());
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		timers.removeIf(t -> !t.getName().startsWith("Timer-"));
		assertEquals(1, timers.size());
		created.destroy();
		for (Thread timer : timers) {
			timer.join(5000);
			assertFalse(timer.isAlive());
		}
	}

	@Test
	public void removedNotificationsLeaveNothingBehindAndNothingShowsInTheForeground() {
		GameActivity.addLocalNotification(-10, 0, "A", "first", false, "", 1);
		GameActivity.addLocalNotification(-10, 0, "B", "second", true, "", 2);
		deliverStarts();
		// The ids are kept in insertion order and joined with "_".
		assertEquals("1_2", prefs().getString(DYNotificationService.NOTIFICATION_TAGS, ""));
		// The activity is still resumed, so neither due notification is posted, whatever its
		// boolean flag.
		service.get().checkNotifications((int) (System.currentTimeMillis() / 1000));
		assertEquals(0, shown().size());

		GameActivity.addLocalNotification(60, 0, "A", "first", false, "", 1);
		GameActivity.addLocalNotification(60, 0, "B", "second", false, "", 2);
		// Removing id 2 deletes only its keys. removeAll then empties the tag list, and the
		// default "x" tells an empty list apart from a missing key.
		GameActivity.removeLocalNotification(2);
		deliverStarts();
		assertTrue(prefs().contains("notify_msg_1"));
		assertFalse(prefs().contains("notify_msg_2"));
		GameActivity.removeAllLocalNotifications();
		deliverStarts();
		assertEquals("", prefs().getString(DYNotificationService.NOTIFICATION_TAGS, "x"));
		assertFalse(prefs().contains("notify_msg_1"));
	}
}
