/*
 * Wraps one AudioRecorder and one AudioPlayer behind a lazily created singleton; each static_
 * method fetches the instance and delegates to the same-named instance method. Playing a file that
 * is not .wav first converts it through the native changeEncAmrToPcmAndSave into a .wav beside the
 * source, and later plays reuse that copy. The pause and restart methods for recording and
 * playback return -1 without acting.
 */
package com.zallarix.speech;

import android.util.Log;

import com.zallarix.speech.audio.AudioPlayer;
import com.zallarix.speech.audio.AudioRecorder;

import java.io.File;

public class SimpleSpeechEngineJava
{
	static String logTag = "SimpleSpeechEngineJava";
	static SimpleSpeechEngineJava instance = null;
	/**
	 * Returned as is by getPlayVolume; it starts at 1.0 whatever the player's own level is.
	 */
	private float volume = 1.0f;
	/**
	 * -1 until set. The recorder reads it at start and stops a recording that reaches it.
	 */
	private int recordTimeLimit = -1;
	/**
	 * Built when the singleton is first created, so it takes whatever context ContextProvider
	 * returns at that moment.
	 */
	private AudioPlayer player = new AudioPlayer(
			ContextProvider.getContext());

	private AudioRecorder recorder = new AudioRecorder();

	private SimpleSpeechEngineJava() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SimpleSpeechEngineJava getInstance() {
		if (instance == null)
			instance = new SimpleSpeechEngineJava();

		return instance;
	}

	public static int static_requestRecordPermission() {
		Log.d(logTag, "static_requestRecordPermission ");
		return getInstance().requestRecordPermission();
	}

	public int requestRecordPermission() {
		// TODO 待实现
		return 0;
	}

	public static int static_endRecord(int second) {
		Log.d(logTag, "static_startRecord ");
		return getInstance().endRecord(second);
	}

	/**
	 * Stops the recorder with the given seconds and returns whatever result the recorder then
	 * holds.
	 */
	public int endRecord(int second) {
		recorder.stop(second);
		return recorder.getResult();
	}

	public static int static_restartRecord() {
		return getInstance().restartRecord();
	}

	// 待实现
	public int restartRecord() {
		return -1;
	}

	public static int static_pauseRecord() {
		return getInstance().pauseRecord();
	}

	// 待实现
	public int pauseRecord() {
		return -1;
	}

	public static int static_startRecord(String file) {
		Log.d(logTag, "static_startRecord " + file);
		return getInstance().startRecord(file);
	}

	public int startRecord(String file) {
		Log.d(logTag, "startRecord " + file);
		return recorder.start(file);
	}

	public static void static_setPlayVolume(float volume) {
		Log.d(logTag, "static_setPlayVolume ");
		getInstance().setPlayVolume(volume);
	}

	public void setPlayVolume(float volume) {
		this.volume = volume;
		player.setVolume(volume);
	}

	public static float static_getPlayVolume() {
		Log.d(logTag, "static_getPlayVolume ");
		return getInstance().getPlayVolume();
	}

	public float getPlayVolume() {
		return volume;
	}

	public static int static_endPlay() {
		Log.d(logTag, "static_endPlay ");
		return getInstance().endPlay();
	}

	public int endPlay() {
		player.stop();
		return 0;
	}

	public static int static_startPlay(String path) {
		Log.d(logTag, "static_startPlay " + path);
		return getInstance().startPlay(path);
	}

	public int startPlay(String file) {

    	// Overwritten in both branches below, so the result is always the player's return value.
    	int retVal = -1;

        // A .wav path plays directly. Any other path, such as voice.amr, plays voice.amr.wav,
        // which native conversion creates only if it does not exist yet, so an existing copy is
        // reused without checking the source. A null path throws NullPointerException here.
        if (file.endsWith(".wav")) {
        	retVal = player.play(file);
        }else {
        	// path.amr
        	// check path.wav exist
            String dstFile = file + ".wav";
            File checkFile = new File(dstFile);
            if(!checkFile.exists()) { // 没有对应的wav文件，需要从amr转一次
            	changeEncAmrToPcmAndSave(file, dstFile);
            }
        	retVal = player.play(dstFile);
        }

        return retVal;
	}

	public static int static_getRecordTimeLimit() {
		Log.d(logTag, "static_getRecordTimeLimit ");
		return getInstance().getRecordTimeLimit();
	}

	public int getRecordTimeLimit() {
		return recordTimeLimit;
	}

	public static void static_setRecordTimeLimit(int second) {
		Log.d(logTag, "static_setRecordTimeLimit ");
		// Stored with no range check.
		getInstance().recordTimeLimit = second;
	}

	public static int static_pausePlay() {
		return getInstance().pausePlay();
	}

	public int pausePlay() {
		return -1; // 待实现
	}

	public static int static_restartPlay() {
		return getInstance().restartPlay();
	}

	public int restartPlay() {
		return -1; // 待实现
	}

	/**
	 * Implemented in native code; startPlay calls changeEncAmrToPcmAndSave to write its .wav copy.
	 */
	public native void changePcmDataToEncAmrAndSave(byte[] audio, int size, String dstFile);

	public native void changeEncAmrToPcmAndSave(String srcFile, String dstFile);

	public native void onPlayEnd();

	public native void onRecordData(byte[] audio, int size, byte[] data);

	public native void onRecordSave(String file);
}
