/*
 * Drives EngineUtils, Cocos2dxHelper and the GameActivity download queue against a fresh
 * LocalServer and the app directory "t", and checks the effects through Robolectric shadows for
 * notifications, storage stats, installed packages and dialogs. setUp creates the server for each
 * test and tearDown stops it. The queue tests find the DYDownloadService intent that GameActivity
 * started and run it through a ServiceController. They then poll the shadow NotificationManager
 * until the text they expect is posted.
 */
package com.evtevel.extend;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zallarix.mxdw.GameActivity;
import com.zallarix.mxdw.GameTestBase;
import com.zallarix.mxdw.LocalServer;
import com.zallarix.mxdw.R;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExtendJobsTest extends GameTestBase {
	private LocalServer server;
	private File dir;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		dir = game.getDir("t", 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls every 10 ms for up to 10 s. String.valueOf turns a missing EXTRA_TEXT into "null", so
	 * the equals check cannot throw and simply keeps waiting.
	 */
	private Notification awaitNotification(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		while (System.currentTimeMillis() < end) {
			Notification n = shadowOf(nm).getNotification(DYDownloadService.NOTIFY_ID);
			if (n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return n;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no notification " + text);
	}

	/**
	 * Intents for other services that were started earlier are skipped, so the one built here is
	 * always DYDownloadService's. It is created with that intent and then given one start command
	 * with startId 1.
	 */
	private void runService(String... urls) {
		GameActivity.downloadByQueueBackground(urls, dir.getPath(), true, "Loading", "Done", "All saved", "Failed",
				"Try again", new String[] { "a.bin", "" });
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(DYDownloadService.class.getName()));
		Robolectric.buildService(DYDownloadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void backgroundQueueResumesAndNotifies() throws Exception {
		// a.bin already holds "XXXX". The server honours "Range: bytes=4-" and sends bytes 4 to 9,
		// so a resumed download appends "456789" and the file becomes "XXXX456789".
		server.files.put("/a", "0123456789".getBytes());
		server.files.put("/wait/b.bin", "bravo".getBytes());
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
			out.write("XXXX".getBytes());
		}
		runService(server.url("/a"), server.url("/wait/b.bin"));
		// /wait/b.bin blocks until the gate opens, so the queue stays after the first of two files
		// and shows 50%.
		awaitNotification("Loading 50%");
		server.gate.countDown();
		Notification n = awaitNotification("All saved");
		assertEquals("Done", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(R.drawable.icon, n.icon);
		assertEquals("XXXX456789", EngineUtils.readFileToString(dir + "/a.bin"));
		assertEquals("bravo", EngineUtils.readFileToString(dir + "/b.bin"));

		// The server answers 404 for /missing, so this run ends with the failure title and text
		// passed to runService.
		runService(server.url("/missing"));
		assertEquals("Failed", awaitNotification("Try again").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void downloadThreadCallsBackWithThePathOrTheError() throws Exception {
		// Both callbacks feed one queue, so poll returns whichever outcome arrives, or null after
		// 10 s.
		LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
		ResultCallback callback = new ResultCallback() {
			public void onSuccess(String result) {
				results.add(result);
			}

			public void onError(Exception e) {
				results.add(e);
			}
		};
		server.files.put("/f", "file".getBytes());
		EngineUtils.startDownloadThread(server.url("/f"), dir.getPath(), "f.txt", 1, callback);
		assertEquals(dir + "/f.txt", results.poll(10, TimeUnit.SECONDS));
		assertEquals("file", EngineUtils.readFileToString(dir + "/f.txt"));
		EngineUtils.startDownloadThread(server.url("/none"), dir.getPath(), "n.txt", 2, callback);
		assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof Exception);
	}

	@Test
	public void fileHelpers() {
		assertTrue(EngineUtils.writeStringToFile(dir + "/w.txt", "written"));
		assertEquals("written", EngineUtils.readFileToString(dir + "/w.txt"));
		// The subdirectory "no" does not exist, so the write reports false and reading the missing
		// file gives an empty string.
		assertFalse(EngineUtils.writeStringToFile(dir + "/no/w.txt", "x"));
		assertEquals("", EngineUtils.readFileToString(dir + "/no/w.txt"));
		assertTrue(Cocos2dxHelper.setFileModTime(dir.getPath(), "w.txt"));
		assertFalse(Cocos2dxHelper.setFileModTime(dir.getPath(), "none"));
		// Calls String.concat reflectively on "abc" with "d".
		assertEquals("abcd", EngineUtils.invokeMethod("abc", "concat", new Class<?>[] { String.class }, new Object[] { "d" }));
		// The last argument becomes the dialog's cancelable flag.
		assertTrue(shadowOf(EngineUtils.showProgressDialog(game, "t", "m", true, true)).isCancelable());
		assertFalse(shadowOf(EngineUtils.showProgressDialog(game, "t", "m", true, false)).isCancelable());
	}

	/**
	 * Registers the same figures for external storage and the data directory: 10000 blocks in
	 * total, with the given count both free and available.
	 */
	private static void space(int blocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, blocks, blocks);
	}

	@Test
	public void storageCheckShowsADialogWhenShort() {
		space(9000);
		// 9000 free blocks pass a request for 1000, and 1 free block fails it. The warning dialog
		// is posted, so it exists only after the main looper runs.
		assertTrue(EngineUtils.checkStorageSpace(game, 1000));
		space(1);
		assertFalse(EngineUtils.checkStorageSpace(game, 1000));
		shadowOf(game.getMainLooper()).idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void installedAppsAreListed() {
		PackageInfo info = new PackageInfo();
		info.packageName = "org.sample.notes";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(game.getPackageManager()).installPackage(info);
		// The whole list is the assertion message, so a failure prints it. The expected entry is
		// the label and package name, each followed by a semicolon, then one more semicolon and a
		// newline.
		assertTrue(Cocos2dxHelper.getIPS(), Cocos2dxHelper.getIPS().contains("Notes;org.sample.notes;;\n"));
	}

	private Bitmap scaled(float w, float h, boolean fit, String out) {
		// Decodes the output only when scaleImage reports success, so a refused scale gives null.
		return EngineUtils.scaleImage(dir + "/in.png", w, h, fit, dir + out) ? BitmapFactory.decodeFile(dir + out) : null;
	}

	@Test
	public void scaleImageFitsOrKeepsTheAspectAndRefusesBadInput() throws Exception {
		try (FileOutputStream out = new FileOutputStream(dir + "/in.png")) {
			Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The source is 80x40. With fit on, it is stretched to 20x20. With fit off, the 2:1 aspect
		// is kept, so a width of 20 gives a height of 10.
		Bitmap fit = scaled(20, 20, true, "/fit.png"), kept = scaled(20, 20, false, "/kept.jpg");
		assertEquals(20, fit.getWidth());
		assertEquals(20, fit.getHeight());
		assertEquals(20, kept.getWidth());
		assertEquals(10, kept.getHeight());
		// A 4x20 box with the aspect kept is expected to be refused, and so is a missing input
		// file.
		assertNull(scaled(4, 20, false, "/small.png"));
		new File(dir, "in.png").delete();
		assertNull(scaled(20, 20, false, "/gone.png"));
	}
}
