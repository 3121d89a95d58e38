/*
 * Carries one download progress value to the engine through nativeDownloadOnProgress when run.
 */
package org.evtevel.lib;

final class DownloadProgressRunnable implements Runnable {
	private final float progress;

	DownloadProgressRunnable(float progress) {
		this.progress = progress;
	}

	@Override
	public void run() {
		Cocos2dxHelper.nativeDownloadOnProgress(progress);
	}
}
