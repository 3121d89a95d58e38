package com.evtevel.extend;

// Progress of an HttpUtil transfer: bytes done of the total; returning false stops the transfer
public interface ProgressListener {
	boolean onProgress(int current, int total);
}
