/*
 * Stand-in for Google Play services' advertising-id client (not rebuilt). The id exists only when
 * the PackageManager knows Play services ("com.google.android.gms"); it is then a random UUID kept
 * in the app's SharedPreferences. Without Play services it throws, as the real client does.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws Exception {
		// Throws NameNotFoundException when Play services is not installed.
		context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		SharedPreferences prefs = context.getSharedPreferences("adid_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return new Info(id);
	}
}
