package com.zallarix.speech;

import android.content.Context;

/**
 * Holds the context the speech classes use; GameActivity sets it in onCreate.
 */
public class ContextProvider {
	public static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
