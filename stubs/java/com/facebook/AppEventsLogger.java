// Stand-in for the Facebook SDK's AppEventsLogger: activateApp turns app-event logging on (and logs the
// activation event), deactivateApp turns it off; events go to the log under the tag "AppEventsLogger".
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	static boolean active = false;

	public static void activateApp(Context context) {
		active = true;
		Log.i("AppEventsLogger", "activateApp: " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		if (active)
			Log.i("AppEventsLogger", "deactivateApp: " + context.getPackageName());
		active = false;
	}
}
