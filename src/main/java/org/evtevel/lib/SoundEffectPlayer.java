/*
 * Plays short effects on a SoundPool. mSoundIds caches one sound id per path, and mStreamIds lists
 * the started streams so the pause, resume, stop and volume methods can act on all of them. A play
 * that returns no stream is kept in mPendingPlays and retried by the load-complete listener under
 * the same lock. end releases the pool and builds a new one, so the player stays usable
 * afterwards.
 */
package org.evtevel.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Short effects on a SoundPool. A path starting with "/" is a file, any other an asset.
 */
public class SoundEffectPlayer {
	private Context mContext;
	private SoundPool mSoundPool;
	private float mVolume = 1.0f;
	/**
	 * Maps each path to its sound id. Only nonzero ids are stored, so a failed load is tried again
	 * on the next request.
	 */
	private final HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	/**
	 * Holds streams started here. stopEffect and stopAllEffects remove them, but a stream that
	 * ends by itself stays listed.
	 */
	private final ArrayList<Integer> mStreamIds = new ArrayList<Integer>();
	// plays asked for before their sound finished loading, by sound id
	private final HashMap<Integer, Runnable> mPendingPlays = new HashMap<Integer, Runnable>();

	public SoundEffectPlayer(final Context context) {
		mContext = context;
		createSoundPool();
	}

	private void createSoundPool() {
		// Allows up to 5 streams at once on the music stream.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Uses the same lock as the public methods, so the pending map and stream list do
				// not change during a play.
				synchronized (SoundEffectPlayer.this) {
					Runnable play = mPendingPlays.remove(sampleId);
					// Status 0 means the load succeeded; after a failed load the pending play is
					// dropped without running.
					if (status == 0 && play != null) {
						play.run();
					}
				}
			}
		});
	}

	public void setContext(final Context context) {
		mContext = context;
	}

	public synchronized int preloadEffect(final String path) {
		// A repeated path returns its cached id, even if that sound is still loading.
		Integer soundId = mSoundIds.get(path);
		if (soundId != null) {
			return soundId;
		}
		int id = 0;
		try {
			if (path.startsWith("/")) {
				id = mSoundPool.load(path, 1);
			} else {
				AssetFileDescriptor fd = mContext.getAssets().openFd(path);
				id = mSoundPool.load(fd, 1);
				fd.close();
			}
		} catch (Exception e) {
			Log.e("System.out", "SoundEffectPlayer: cannot load " + path + ": " + e);
		}
		// An id of 0 means the load failed, so nothing is cached.
		if (id != 0) {
			mSoundIds.put(path, id);
		}
		return id;
	}

	/**
	 * Returns the stream id, 0 when the effect cannot play now (a play asked for while the effect
	 * is still loading starts when it has loaded).
	 */
	public synchronized int playEffect(final String path, final boolean isLoop, final float pitch, final float pan, final float gain) {
		final int soundId = preloadEffect(path);
		if (soundId == 0) {
			return 0;
		}
		// Pan splits the gain: for example, pan -0.5 gives left = volume*gain*1 and right =
		// volume*gain*0.5, while pan 0 gives full volume on both sides.
		final float left = mVolume * gain * Math.min(1.0f, 1.0f - pan);
		final float right = mVolume * gain * Math.min(1.0f, 1.0f + pan);
		// Pitch is clamped to the 0.5–2.0 rate range, so 3 plays at 2.0.
		final float rate = Math.max(0.5f, Math.min(2.0f, pitch));
		// A loop value of -1 repeats forever; 0 plays once.
		int streamId = mSoundPool.play(soundId, left, right, 1, isLoop ? -1 : 0, rate);
		if (streamId != 0) {
			mStreamIds.add(streamId);
		} else {
			// Only one pending play is kept per sound, so a later request replaces an earlier one.
			// The stream it starts is never returned to the caller.
			mPendingPlays.put(soundId, new Runnable() {
				@Override
				public void run() {
					int id = mSoundPool.play(soundId, left, right, 1, isLoop ? -1 : 0, rate);
					if (id != 0) {
						mStreamIds.add(id);
					}
				}
			});
		}
		// Returns 0 when the play was deferred or could not start.
		return streamId;
	}

	public void pauseEffect(final int streamId) {
		// Not synchronized, since it does not touch the lists.
		mSoundPool.pause(streamId);
	}

	public void resumeEffect(final int streamId) {
		mSoundPool.resume(streamId);
	}

	public synchronized void stopEffect(final int streamId) {
		mSoundPool.stop(streamId);
		// Integer.valueOf makes this remove by value, not by index.
		mStreamIds.remove(Integer.valueOf(streamId));
	}

	public synchronized void pauseAllEffects() {
		for (int streamId : mStreamIds) {
			mSoundPool.pause(streamId);
		}
	}

	public synchronized void resumeAllEffects() {
		for (int streamId : mStreamIds) {
			mSoundPool.resume(streamId);
		}
	}

	public synchronized void stopAllEffects() {
		for (int streamId : mStreamIds) {
			mSoundPool.stop(streamId);
		}
		mStreamIds.clear();
	}

	public synchronized void unloadEffect(final String path) {
		Integer soundId = mSoundIds.remove(path);
		if (soundId != null) {
			// The pending play is dropped so it cannot fire for an unloaded sound.
			mPendingPlays.remove(soundId);
			mSoundPool.unload(soundId);
		}
	}

	public float getEffectsVolume() {
		return mVolume;
	}

	public synchronized void setEffectsVolume(float volume) {
		// The clamped volume is applied to the listed streams; new plays use it through left and
		// right.
		mVolume = Math.max(0.0f, Math.min(1.0f, volume));
		for (int streamId : mStreamIds) {
			mSoundPool.setVolume(streamId, mVolume, mVolume);
		}
	}

	/**
	 * autoPause pauses only the streams that are playing, and autoResume resumes only those.
	 */
	public void onEnterBackground() {
		mSoundPool.autoPause();
	}

	public void onEnterForeground() {
		mSoundPool.autoResume();
	}

	public synchronized void end() {
		mSoundPool.release();
		mSoundIds.clear();
		mStreamIds.clear();
		mPendingPlays.clear();
		// A fresh pool, with its listener, keeps the player usable. Ids from the old pool are no
		// longer valid.
		createSoundPool();
	}
}
