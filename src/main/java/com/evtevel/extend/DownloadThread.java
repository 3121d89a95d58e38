package com.evtevel.extend;

final class DownloadThread extends Thread {

	final String url;
	final String savePath;
	final String fileName;
	final int flag;
	final ResultCallback callback;

	DownloadThread(final String url, final String savePath,
			final String fileName, final int flag, final ResultCallback callback) {
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
		this.flag = flag;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			final String filePath = FileDownloader.download(this.url,
					this.savePath, this.fileName, this.flag);
			// onSuccess sits inside the try, so an exception thrown by it is also passed to
			// onError.
			this.callback.onSuccess(filePath);
		} catch (Exception e) {
			this.callback.onError(e);
		}
	}
}
