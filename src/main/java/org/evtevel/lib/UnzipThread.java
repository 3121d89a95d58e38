package org.evtevel.lib;

import com.evtevel.extend.EngineUtils;

/**
 * Unzips slowly (throttled) off the GL thread; progress and the result reach the engine through
 * unzipFile's delegate callbacks.
 */
final class UnzipThread extends Thread {
	private final String zipFile;
	private final String outPath;
	private final boolean overwrite;

	UnzipThread(String zipFile, String outPath, boolean overwrite) {
		this.zipFile = zipFile;
		this.outPath = outPath;
		this.overwrite = overwrite;
	}

	@Override
	public void run() {
		EngineUtils.unzipFile(zipFile, outPath, overwrite, true, true);
	}
}
