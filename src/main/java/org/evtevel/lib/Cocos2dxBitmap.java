/*
 * Keeps the Context passed to setContext in a static field.
 */
package org.evtevel.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context sContext;

	public static void setContext(final Context context) {
		Cocos2dxBitmap.sContext = context;
	}
}
