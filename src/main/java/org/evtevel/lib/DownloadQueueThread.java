/*
 * Runs Cocos2dxHelper.downloadByQueueInternal with the given urls, destination and names on its
 * own thread, keeping the download off the caller's thread.
 */
package org.evtevel.lib;

final class DownloadQueueThread extends Thread {
	private final String[] urls;
	private final String dst;
	private final String[] names;

	DownloadQueueThread(String[] urls, String dst, String[] names) {
		this.urls = urls;
		this.dst = dst;
		this.names = names;
	}

	@Override
	public void run() {
		Cocos2dxHelper.downloadByQueueInternal(urls, dst, names);
	}
}
