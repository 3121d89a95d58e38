/*
 * Holds at most one MediaPlayer under the instance lock. play stops and releases any current
 * player, then prepares a new one synchronously. The volume is kept across plays.
 */
package com.zallarix.speech.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.zallarix.speech.SimpleSpeechEngineJava;

/**
 * Plays one sound file at a time with MediaPlayer; the end of play calls onPlayEnd.
 * play returns 0 when playing started, -1 when the file could not be played.
 */
public class AudioPlayer {
	static String logTag = "AudioPlayer";
	private final Context context;
	private MediaPlayer player = null;
	private float volume = 1.0f;

	public AudioPlayer(Context context) {
		this.context = context;
	}

	public synchronized int play(String path) {
		// Stopping first keeps a single sound playing.
		stop();
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			// prepare is synchronous, so play blocks its caller until the file is ready.
			mp.prepare();
			mp.setVolume(volume, volume);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					synchronized (AudioPlayer.this) {
						// The completion listener runs outside play's lock, so it takes the lock
						// and clears player only if it is still this one; a newer player started
						// since then is left alone.
						if (player == m) {
							player = null;
						}
					}
					m.release();
					SimpleSpeechEngineJava.getInstance().onPlayEnd();
				}
			});
			mp.start();
		} catch (Exception e) {
			Log.d(logTag, "play failed " + path + " " + e);
			// A player that failed to start is released and never stored.
			mp.release();
			return -1;
		}
		// Stored only after start succeeded, so stop and setVolume see only a player that is
		// playing.
		player = mp;
		return 0;
	}

	public synchronized void setVolume(float volume) {
		this.volume = volume;
		if (player != null) {
			player.setVolume(volume, volume);
		}
	}

	public synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
