/*
 * Forwards each upload progress step to the engine's onUpload as a whole percentage with an empty
 * result string; for example 50 of 200 gives 25.
 */
package com.zallarix.speech;

import com.evtevel.extend.ProgressListener;

class UploadProgressListener implements ProgressListener {
	final UploadThread uploadThread;
	UploadProgressListener(UploadThread uploadThread) {
		this.uploadThread = uploadThread;
	}
	@Override
	public boolean onProgress(int current, int total) {
		double v = current * 100.0 / total;
		SimpleSpeechHttpEngineJava.getInstance().onUpload(uploadThread.filePath, (int)v, "");
		return true;
	}
}
