/*
 * Downloads the URL list carried by a start intent into one folder on a background thread, shows a
 * progress notification for the whole queue, then a success or failure notice, and stops itself.
 * onStartCommand copies the intent extras into fields, which the worker thread then reads.
 * downloadOne fetches each file in order and can resume a partial file with an HTTP Range request.
 * It feeds showProgress, which rebuilds the shared notification only when the queue-wide
 * percentage changes. The first file that fails ends the queue and produces the failure notice.
 */
package com.evtevel.extend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zallarix.mxdw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a queue of URLs into a folder off the main thread (start_type 200), with a progress
 * notification and then a success or failure one, and stops itself.
 */
public class DYDownloadService extends Service {

	/**
	 * Progress and final notices share one id, so each notify replaces the previous notification
	 * instead of adding another.
	 */
	static final int NOTIFY_ID = 200;

	String[] urls, names;
	String dst, progressText, successTitle, successMsg, failedTitle, failedMsg;
	boolean canResume;
	int icon;
	/**
	 * -1 is not a valid percentage, so the first showProgress call always posts a notification,
	 * even at 0%.
	 */
	int lastPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or any intent without start_type 200, stops the service before any field
		// is touched.
		if (intent == null || intent.getIntExtra("start_type", 0) != 200) {
			stopSelf();
			return START_NOT_STICKY;
		}
		urls = intent.getStringArrayExtra("download_list");
		names = intent.getStringArrayExtra("fileName_list");
		dst = intent.getStringExtra("download_dst");
		canResume = intent.getBooleanExtra("can_resume", false);
		progressText = intent.getStringExtra("progress_text");
		successTitle = intent.getStringExtra("success_title");
		successMsg = intent.getStringExtra("success_msg");
		failedTitle = intent.getStringExtra("failed_title");
		failedMsg = intent.getStringExtra("failed_msg");
		// Falls back to the app icon when the intent has no icon_num extra.
		icon = intent.getIntExtra("icon_num", R.drawable.icon);
		new Thread() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					// A null download_list gives an empty queue, which still ends with the success
					// notification.
					for (int i = 0; urls != null && i < urls.length; i++) {
						downloadOne(i);
					}
				} catch (Exception e) {
					// Files already written stay on disk, and the error is only logged.
					Log.d("System.out", "DYDownloadService failed:" + e);
					ok = false;
				}
				showNotification(ok ? successTitle : failedTitle,
						ok ? successMsg : failedMsg, false);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	void downloadOne(int index) throws IOException {
		String url = urls[index];
		String name = (names != null && index < names.length
				&& names[index] != null && names[index].length() > 0) ? names[index]
				: url.substring(url.lastIndexOf('/') + 1);
		File file = new File(dst, name);
		file.getParentFile().mkdirs();
		// Resuming applies only with can_resume set: an existing file's length becomes the start
		// offset, and otherwise the file is rewritten from byte 0.
		long have = (canResume && file.exists()) ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		if (have > 0) {
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		}
		try {
			int code = conn.getResponseCode();
			// A 416 (range not satisfiable) after asking for bytes from the current length means
			// the server has nothing more to send, so the file is taken as complete.
			if (code == 416 && have > 0) {
				return; // the partial file is already whole
			}
			if (code != HttpURLConnection.HTTP_OK
					&& code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			// A 200 reply to a Range request carries the full body, so the file is overwritten and
			// counting restarts at 0; only a 206 reply appends.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long done = append ? have : 0;
			// The total is the whole file size, offset plus remaining length: 3000 bytes held and
			// 7000 returned gives 10000. It is -1 when the server sends no length, and then this
			// file shows 0% while it downloads.
			long total = conn.getContentLength() < 0 ? -1 : done
					+ conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buff = new byte[8192];
				int n;
				while ((n = in.read(buff)) > 0) {
					out.write(buff, 0, n);
					done += n;
					showProgress(index, total > 0 ? (float) done / total : 0);
				}
			} finally {
				out.close();
				in.close();
			}
			// Sets this file's share to 100% even when its length was unknown.
			showProgress(index, 1);
		} finally {
			conn.disconnect();
		}
	}

	// percentage over the whole queue; the notification changes only when it does
	void showProgress(int index, float fileDone) {
		// Files before index count as whole and fileDone is the current file's fraction: file 1 of
		// 4 at half done gives (1+0.5)*100/4 = 37%.
		int percent = (int) ((index + fileDone) * 100 / urls.length);
		if (percent != lastPercent) {
			lastPercent = percent;
			showNotification(getString(R.string.app_name), progressText + " "
					+ percent + "%", true);
		}
	}

	void showNotification(String title, String text, boolean ongoing) {
		Notification notf = new Notification(icon, text,
				System.currentTimeMillis());
		Intent notifyIntent = new Intent();
		// Tapping the notification opens the game activity as a launcher entry, in a new task or
		// by bringing its existing task forward.
		notifyIntent.setClassName(this, "com.zallarix.mxdw.GameActivity");
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0,
				notifyIntent, 0);
		notf.setLatestEventInfo(this, title, text, appIntent);
		// Only progress notices are marked ongoing; the final notice replaces the progress one
		// under the same id without that flag.
		if (ongoing) {
			notf.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFY_ID, notf);
	}
}
