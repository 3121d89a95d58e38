package com.zallarix.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * User data kept in SharedPreferences. A key's config, when set, names the preferences file that
 * key lives in (default "DY_user_data"). The boolean of the save methods is overwrite: false keeps
 * a value already stored. The unique identifier is the user data key "unique_identifier"; when
 * none is stored it is fetched once from the URL set by setUniqueIdentifierURL (body, trimmed).
 */
public class UserDataStore {

	static final String PREF_NAME = "DY_user_data";
	static final String UNIQUE_ID_KEY = "unique_identifier";
	static final Map<String, String> keyConfigs = new HashMap<String, String>();
	static String uniqueIdURL = null;

	static SharedPreferences prefs(Context context, String key) {
		String config = keyConfigs.get(key);
		return context.getSharedPreferences((config == null || config
				.length() == 0) ? PREF_NAME : config, Context.MODE_PRIVATE);
	}

	public static String getUserData(Context context, String key) {
		return prefs(context, key).getString(key, null);
	}

	public static boolean saveUserData(Context context, String data,
			String key, boolean overwrite) {
		SharedPreferences prefs = prefs(context, key);
		if (!overwrite && prefs.contains(key)) {
			return false;
		}
		return prefs.edit().putString(key, data).commit();
	}

	public static void setUserDataKeyConfig(String key, String config) {
		keyConfigs.put(key, config);
	}

	public static boolean setUniqueIdentifier(Context context, String id,
			boolean overwrite) {
		return saveUserData(context, id, UNIQUE_ID_KEY, overwrite);
	}

	public static void setUniqueIdentifierURL(String url) {
		uniqueIdURL = url;
	}

	// blocking: call it off the main thread; null when none is stored and none could be fetched
	public static String requestUniqueIdentifier(Context context) {
		String id = getUserData(context, UNIQUE_ID_KEY);
		if (id != null && id.length() > 0) {
			return id;
		}
		if (uniqueIdURL == null || uniqueIdURL.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uniqueIdURL)
					.openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[512];
				int n;
				while ((n = in.read(buff)) > 0) {
					bos.write(buff, 0, n);
				}
				in.close();
				id = bos.toString("UTF-8").trim();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.d("System.out", "requestUniqueIdentifier failed:" + e);
			return null;
		}
		if (id.length() == 0) {
			return null;
		}
		setUniqueIdentifier(context, id, true);
		return id;
	}
}
