/*
 * Robolectric tests for Cocos2dxHelper's background jobs: queued downloads, zip extraction,
 * picking a photo, user data with a server-issued unique id, and the advertising id. A LocalServer
 * created for each test serves whatever is put in its files map and is stopped afterwards, and
 * output goes to the app's private directory t. Results arrive as engine lines, which the tests
 * wait for with awaitEngine and inspect with engineLines.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zallarix.mxdw.GameTestBase;
import com.zallarix.mxdw.LocalServer;
import com.zallarix.userdata.UserDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HelperJobsTest extends GameTestBase {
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

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void downloadQueueSavesEachFileAndStopsAtAFailure() throws Exception {
		server.files.put("/f/a.txt", "alpha".getBytes());
		server.files.put("/chunked/b", "beta".getBytes());
		server.files.put("/c", "gamma".getBytes());
		// The empty first name makes the file keep its URL's last segment, a.txt. With four
		// entries, progress after the first is 1 / 4 = 0.25; /missing has no entry, so the queue
		// fails there and c.txt is never fetched.
		Cocos2dxHelper.downLoadByQueue(new String[] { server.url("/f/a.txt"), server.url("/chunked/b"), server.url("/missing"),
				server.url("/c") }, dir.getPath(), new String[] { "", "b.txt", "m.txt", "c.txt" });
		awaitEngine("nativeAllDownloadQueueFinished()");
		List<String> lines = engineLines();
		assertTrue(lines.toString(), lines.contains("nativeDownloadOnProgress(0.25)"));
		int ok = lines.indexOf("nativeDownloadSuccessOne(a.txt)"), failed = lines.indexOf("nativeDownloadFailedOne(m.txt)");
		assertTrue(lines.toString(), ok >= 0 && failed > ok && !lines.contains("nativeDownloadSuccessOne(c.txt)"));
		assertEquals("alpha", read("a.txt"));
		assertEquals("beta", read("b.txt"));
		assertFalse(new File(dir, "c.txt").exists());
	}

	/**
	 * Each entry holds its own name as content, so extracted text shows which entry it came from.
	 */
	private File zip(String... entries) throws Exception {
		File file = File.createTempFile("zip", ".zip", dir);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : entries) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		return file;
	}

	@Test
	public void unzipExtractsAndRefusesEntriesOutsideTheFolder() throws Exception {
		// The directory entry d/ and the file inside it must keep their folder below out.
		File archive = zip("d/", "d/one.txt", "two.txt");
		Cocos2dxHelper.upZipFileAsync(archive.getPath(), dir + "/out", true);
		assertEquals("nativeUnzipFinishCallback(true, success)", awaitEngine("nativeUnzipFinishCallback("));
		assertTrue(engineLines().contains("nativeUnzipProgressCallback(1)"));
		assertEquals("d/one.txt", read("out/d/one.txt"));
		assertEquals("two.txt", read("out/two.txt"));
		// Lists every open descriptor of the process through /proc; none may point at the archive
		// once the unzip has reported.
		for (File fd : new File("/proc/self/fd").listFiles()) // the archive is closed
			assertNotEquals(archive.getCanonicalPath(), fd.getCanonicalPath());

		// An entry named to climb out with ../ makes the synchronous unzip return false, and
		// nothing is written next to out.
		assertFalse(Cocos2dxHelper.upZipFile(zip("../evil.txt").getPath(), dir + "/out", true));
		assertFalse(new File(dir, "evil.txt").exists());
	}

	@Test
	public void pickedImageIsScaledAndSavedAndACancelGivesEmpty() throws Exception {
		File png = new File(dir, "in.png"), saved = new File(dir, "out.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// An 80x40 source picture; asking for 20x20 must give exactly 20x20.
			Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowActivity activity = shadowOf(game);
		Cocos2dxHelper.getImageFromPhotoLibrary(20, 20, true, saved.getPath());
		ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
		// The pick starts a chooser for result with request code 101.
		assertEquals(101, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		// This task holds the GL thread until the latch opens or 5 seconds pass, which shows the
		// image callback waits on that thread rather than being sent when the result arrives.
		CountDownLatch glBusy = new CountDownLatch(1);
		Cocos2dxHelper.runOnGLThread(() -> {
			try {
				glBusy.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {}
		});
		activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertFalse(engineLines().toString().contains("nativeGetImageCallback")); // queued for the GL thread
		glBusy.countDown();
		awaitEngine("nativeGetImageCallback(" + saved + ")");
		Bitmap result = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(20, result.getWidth());
		assertEquals(20, result.getHeight());

		Cocos2dxHelper.getImageFromPhotoLibrary(20, 20, true, saved.getPath());
		// A cancelled pick answers an empty path.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		awaitEngine("nativeGetImageCallback()");
	}

	@Test
	public void userDataAndTheUniqueIdentifier() throws Exception {
		assertTrue(Cocos2dxHelper.saveZallarixUserData("k", "v"));
		assertEquals("v", Cocos2dxHelper.getZallarixUserData("k"));
		// An unknown key gives an empty string.
		assertEquals("", Cocos2dxHelper.getZallarixUserData("none"));
		// After k2 is mapped to other_file, its saved value lands in that preferences file.
		Cocos2dxHelper.setZallarixUserDataKeyConfig("k2", "other_file");
		assertTrue(Cocos2dxHelper.saveZallarixUserData("k2", "w"));
		assertEquals("w", game.getSharedPreferences("other_file", 0).getString("k2", null));

		// The server has no /id entry yet, so the answer is false with an empty id; once it serves
		// "id-42\n" the answer is id-42 without the newline.
		Cocos2dxHelper.setZallarixUniqueIdentifierURL(server.url("/id"));
		Cocos2dxHelper.getZallarixUniqueIdentifier();
		assertEquals("nativeGetUniqueIdCallback(false, )", awaitEngine("nativeGetUniqueIdCallback("));
		server.files.put("/id", "id-42\n".getBytes());
		Cocos2dxHelper.getZallarixUniqueIdentifier();
		awaitEngine("nativeGetUniqueIdCallback(true, id-42)");
		// The server is emptied but the id is still returned, so it was kept locally; after
		// clearZallarixUniqueIdentifier the same request gives null.
		server.files.clear();
		assertEquals("id-42", UserDataStore.requestUniqueIdentifier(game));
		Cocos2dxHelper.clearZallarixUniqueIdentifier();
		assertNull(UserDataStore.requestUniqueIdentifier(game));
	}

	@Test
	public void advertisingIdNeedsPlayServices() {
		// Without the com.google.android.gms package the answer is false with an empty id.
		Cocos2dxHelper.getAdvertisingId();
		awaitEngine("nativeGetAdvertisingIdCallback(false, )");
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(game.getPackageManager()).installPackage(gms);
		Cocos2dxHelper.getAdvertisingId();
		// The prefix "nativeGetAdvertisingIdCallback(true, " is 37 characters, so with the closing
		// parenthesis a 74-character line leaves 36 for the id.
		assertEquals(74, awaitEngine("nativeGetAdvertisingIdCallback(true, ").length());
	}
}
