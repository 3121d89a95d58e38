package com.zallarix.speech.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zallarix.speech.SimpleSpeechEngineJava;

import java.io.ByteArrayOutputStream;

/**
 * Records 16-bit PCM, mono, 8000 Hz from the microphone on its own thread. Each chunk goes to
 * onRecordData; when the recording ends (stop, or the record time limit reached) the PCM is saved
 * through changePcmDataToEncAmrAndSave and onRecordSave is called. Results: 0 ok, -1 failed.
 */
public class AudioRecorder {
	static String logTag = "AudioRecorder";
	public static final int SAMPLE_RATE = 8000;

	private Thread thread = null;
	private volatile boolean recording = false;
	private volatile int result = -1;

	public AudioRecorder() {
	}

	public synchronized int start(final String path) {
		if (thread != null && thread.isAlive()) {
			return -1;
		}
		final int bufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
			if (bufSize <= 0 || record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				return -1;
			}
			record.startRecording();
		} catch (Exception e) {
			Log.d(logTag, "start failed " + e);
			return -1;
		}
		// -1 (or any value <= 0) means no limit; otherwise the limit in seconds of recorded sound.
		int limit = SimpleSpeechEngineJava.getInstance().getRecordTimeLimit();
		final long maxBytes = limit > 0 ? (long) limit * SAMPLE_RATE * 2 : Long.MAX_VALUE;
		result = -1;
		recording = true;
		thread = new Thread() {
			@Override
			public void run() {
				SimpleSpeechEngineJava engine = SimpleSpeechEngineJava.getInstance();
				ByteArrayOutputStream pcm = new ByteArrayOutputStream();
				byte[] buf = new byte[bufSize];
				while (recording && pcm.size() < maxBytes) {
					int n = record.read(buf, 0, (int) Math.min(buf.length, maxBytes - pcm.size()));
					if (n < 0) {
						break;
					}
					if (n > 0) {
						pcm.write(buf, 0, n);
						engine.onRecordData(buf, n, null);
					}
				}
				record.stop();
				record.release();
				byte[] data = pcm.toByteArray();
				engine.changePcmDataToEncAmrAndSave(data, data.length, path);
				engine.onRecordSave(path);
				result = 0;
				Log.d(logTag, "record saved " + path + " " + data.length);
			}
		};
		thread.start();
		return 0;
	}

	/**
	 * second is the length the engine gives; it is only logged. Waits until the recording is saved
	 * (or was already saved at the time limit); with no recording started the result is -1.
	 */
	public void stop(int second) {
		Log.d(logTag, "stop " + second);
		Thread t;
		synchronized (this) {
			recording = false;
			t = thread;
			thread = null;
		}
		if (t == null) {
			result = -1;
			return;
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int getResult() {
		return result;
	}
}
