/*
 * Static thread helpers for the plugins. init must run first so that runOnMainThread has a Handler
 * on the main looper, and setGLSurfaceView decides where runOnGLThread runs its work.
 */
package com.zallarix.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	protected static Context sContext = null;
	protected static GLSurfaceView sGLSurfaceView = null;
	protected static Handler sMainThreadHandler = null;

	public static void init(Context context) {
		sContext = context;
		sMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
		sGLSurfaceView = value;
	}

	public static void runOnGLThread(Runnable r) {
		if (null != sGLSurfaceView) {
			sGLSurfaceView.queueEvent(r);
		} else {
			// With no GL view set, the runnable runs at once on the caller's thread.
			r.run();
		}
	}

	public static void runOnMainThread(Runnable r) {
		if (null != sMainThreadHandler) {
			// Before init the runnable is dropped without running.
			sMainThreadHandler.post(r);
		}
	}
}
