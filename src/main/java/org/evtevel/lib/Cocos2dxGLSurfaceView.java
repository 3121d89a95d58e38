package org.evtevel.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view. Drawing is the native engine's; this view only runs the GL thread that
 * runOnGLThread posts to.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Starts the GL thread. Call once, after any setEGLConfigChooser.
	 */
	void startGLThread() {
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {}

			@Override
			public void onDrawFrame(GL10 gl) {}
		});
	}
}
