/*
 * Carries one failed file's name to the engine through nativeDownloadFailedOne when run.
 */
package org.evtevel.lib;

final class DownloadFailOneRunnable implements Runnable {
	private final String fileName;

	DownloadFailOneRunnable(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void run() {
		Cocos2dxHelper.nativeDownloadFailedOne(fileName);
	}
}
