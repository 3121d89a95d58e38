/*
 * Plays one track through a single MediaPlayer that is created and prepared on preload and reused
 * while the path stays the same. Any other path releases the old player through end first. mPaused
 * marks a pause the game asked for, and mPausedInBackground marks one made by onEnterBackground,
 * so a return to the foreground restarts only what the background paused.
 */
package org.evtevel.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One background track at a time. A path starting with "/" is a file, any other an asset.
 */
public class BackgroundMusicPlayer {
	private Context mContext;
	private MediaPlayer mPlayer = null;
	private String mCurrentPath = null;
	private float mVolume = 1.0f;
	private boolean mPaused = false;
	private boolean mPausedInBackground = false;

	public BackgroundMusicPlayer(final Context context) {
		mContext = context;
	}

	public void setContext(final Context context) {
		mContext = context;
	}

	public void preloadBackgroundMusic(final String path) {
		// A live player for the same path is kept, so replaying a track does not reload it.
		if (mPlayer != null && path.equals(mCurrentPath)) {
			return;
		}
		end();
		mPlayer = createPlayer(path);
		// On failure mCurrentPath stays null, so the next preload of that path tries again.
		mCurrentPath = mPlayer == null ? null : path;
	}

	public void playBackgroundMusic(final String path, final boolean isLoop) {
		preloadBackgroundMusic(path);
		if (mPlayer == null) {
			return;
		}
		mPlayer.setLooping(isLoop);
		// Seeking to 0 makes every play start from the beginning, even when the track was already
		// loaded.
		mPlayer.seekTo(0);
		mPlayer.start();
		mPaused = false;
	}

	/**
	 * Stops at the start of the track; the player stays prepared for the next play.
	 */
	public void stopBackgroundMusic() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mPlayer.seekTo(0);
		}
		mPaused = false;
	}

	public void pauseBackgroundMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			// mPaused is set only when something was playing, so resume never starts a stopped
			// track.
			mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mPlayer != null && mPaused) {
			mPlayer.start();
			mPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mPlayer != null) {
			mPlayer.seekTo(0);
			mPlayer.start();
			mPaused = false;
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	public void setBackgroundVolume(float volume) {
		// The volume is clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
		mVolume = Math.max(0.0f, Math.min(1.0f, volume));
		if (mPlayer != null) {
			mPlayer.setVolume(mVolume, mVolume);
		}
	}

	public void onEnterBackground() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPausedInBackground = true;
		}
	}

	public void onEnterForeground() {
		// A pause the game made stays paused, because only mPausedInBackground restarts playback
		// here.
		if (mPlayer != null && mPausedInBackground) {
			mPlayer.start();
		}
		// The flag is cleared even without a player, so a stale flag cannot restart a later track.
		mPausedInBackground = false;
	}

	public void end() {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
		mCurrentPath = null;
		mPaused = false;
		mPausedInBackground = false;
	}

	private MediaPlayer createPlayer(final String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor fd = mContext.getAssets().openFd(path);
				try {
					// An asset descriptor can point into a larger file, so the start offset and
					// length select the track.
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
			}
			player.prepare();
			// A new player takes the current volume, since setBackgroundVolume only reaches the
			// player that exists at that time.
			player.setVolume(mVolume, mVolume);
		} catch (Exception e) {
			Log.e("System.out", "BackgroundMusicPlayer: cannot open " + path + ": " + e);
			// A failed player is released, and null tells preload that nothing is loaded.
			player.release();
			return null;
		}
		return player;
	}
}
