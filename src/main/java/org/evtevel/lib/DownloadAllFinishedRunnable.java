/*
 * When run, tells the engine that the whole download queue has finished.
 */
package org.evtevel.lib;

final class DownloadAllFinishedRunnable implements Runnable {
	@Override
	public void run() {
		Cocos2dxHelper.nativeAllDownloadQueueFinished();
	}
}
