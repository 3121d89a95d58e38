/*
 * Registers itself with the SensorManager while enabled and forwards each accelerometer reading to
 * the static native onSensorChanged. setInterval converts seconds to microseconds and re-registers
 * so the new rate takes effect.
 */
package org.evtevel.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hands accelerometer readings to the engine while enabled.
 */
public class Cocos2dxAccelerometer implements SensorEventListener {
	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;
	private int mSamplingPeriodUs = SensorManager.SENSOR_DELAY_GAME;
	private boolean mEnabled = false;

	public Cocos2dxAccelerometer(final Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void enable() {
		mSensorManager.registerListener(this, mAccelerometer, mSamplingPeriodUs);
		mEnabled = true;
	}

	public void disable() {
		mSensorManager.unregisterListener(this);
		mEnabled = false;
	}

	/**
	 * interval in seconds; takes effect at once when enabled.
	 */
	public void setInterval(float interval) {
		// Seconds become microseconds: for example, 0.02 s gives 20000 µs. The initial
		// SENSOR_DELAY_GAME is a delay constant, which registerListener also accepts.
		mSamplingPeriodUs = (int) (interval * 1000000);
		if (mEnabled) {
			// The rate is fixed at registration, so the listener is removed and registered again.
			disable();
			enable();
		}
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		// Only accelerometer events are passed on, as x, y, z and the event timestamp.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			onSensorChanged(event.values[0], event.values[1], event.values[2], event.timestamp);
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	public static native void onSensorChanged(final float x, final float y, final float z, final long timestamp);
}
