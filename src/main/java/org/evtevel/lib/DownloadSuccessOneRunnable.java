/*
 * Carries one downloaded file's name to the engine through nativeDownloadSuccessOne when run.
 */
package org.evtevel.lib;

final class DownloadSuccessOneRunnable implements Runnable {
	private final String fileName;

	DownloadSuccessOneRunnable(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void run() {
		Cocos2dxHelper.nativeDownloadSuccessOne(fileName);
	}
}
