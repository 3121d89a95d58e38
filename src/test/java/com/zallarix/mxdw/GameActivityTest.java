/*
 * Checks what launching GameActivity (done by GameTestBase) sets up. That covers resource paths,
 * registered contexts, the GL view, foreground state and the start types sent to the notification
 * service. It also checks that GL-thread work, low memory, battery changes and launches from other
 * apps reach the engine, and how assets are copied into the work path. Engine calls are observed
 * as printed lines through engineLines and awaitEngine.
 */
package com.zallarix.mxdw;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.plugin.PluginWrapper;
import com.zallarix.speech.ContextProvider;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxGLSurfaceView;
import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameActivityTest extends GameTestBase {

	/**
	 * Depth-first search of the view tree for a Cocos2dxGLSurfaceView.
	 */
	private static boolean holdsGLView(View view) {
		if (view instanceof Cocos2dxGLSurfaceView) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (holdsGLView(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void launchSetsUpTheEngineAndTellsTheNotificationService() {
		String workPath = Cocos2dxHelper.sResourcePath;
		assertTrue(workPath.endsWith("/com.zallarix.mxdw/"));
		assertTrue(engineLines().contains("nativeSetResourcePaths(" + workPath + ")"));
		assertEquals(game, ContextProvider.getContext());
		assertEquals(game, PluginWrapper.getContext());
		assertEquals(game, Cocos2dxHelper.getActivity());
		assertTrue(holdsGLView(game.getWindow().getDecorView()));
		assertTrue(Cocos2dxActivity.sIsForeground);
		// Launching sends types 1 and 7. serviceStartTypes drains the queue, so the next call sees
		// only the later pause (6), resume (7), pause (6) and destroy (3).
		assertEquals(Arrays.asList(1, 7), serviceStartTypes());

		controller.pause();
		assertFalse(Cocos2dxActivity.sIsForeground);
		controller.resume();
		assertTrue(Cocos2dxActivity.sIsForeground);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(6, 7, 6, 3), serviceStartTypes());
	}

	@Test
	public void engineCallsRunOnTheGLThread() {
		final String[] thread = new String[1];
		// The runnable runs on the GL thread. Its write to thread[0] happens before the log line
		// it prints, so it is visible once awaitEngine sees that line.
		Cocos2dxHelper.runOnGLThread(() -> {
			thread[0] = Thread.currentThread().getName();
			Cocos2dxHelper.LogToEngine("on GL");
		});
		awaitEngine("nativeLogToEngine(on GL)");
		assertTrue(thread[0], thread[0].startsWith("GLThread"));
	}

	private void battery(int status, int level) {
		// The scale is always 100, so a level of 40 reaches the engine as 0.4.
		game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openedByAnotherAppLowMemoryAndBatteryReachTheEngine() {
		game.onLowMemory();
		awaitEngine("nativeAppMemoryWarning()");
		battery(2, 40);
		awaitEngine("nativeSetBatteryStatusAndLevel(2, 0.4)");

		controller.pause();
		// While paused, the battery change is not forwarded, as the assert below checks. The new
		// intent that carries appData is forwarded.
		battery(3, 50);
		controller.newIntent(new Intent().putExtra("appData", "gift=1002").putExtra("sourceApp", "com.example.partner"));
		awaitEngine("nativeAppOpenUrlBySourceApp(gift=1002, com.example.partner)");
		List<String> lines = engineLines();
		assertFalse(lines.toString(), lines.toString().contains("nativeSetBatteryStatusAndLevel(3"));
		// the launch without appData gave nothing
		assertEquals(1, lines.stream().filter(line -> line.startsWith("nativeAppOpenUrlBySourceApp")).count());

		// A fresh launch whose starting intent carries appData also reaches the engine.
		Robolectric.buildActivity(GameActivity.class, new Intent(game, GameActivity.class).putExtra("appData", "gift=1001")
				.putExtra("sourceApp", "com.example.partner")).create();
		awaitEngine("nativeAppOpenUrlBySourceApp(gift=1001, com.example.partner)");
	}

	@Test
	public void assetsAreCopiedToTheWorkPathOnce() {
		// 50000 free blocks let the copy pass its space check. Deleting the work path makes
		// checkNeedCopyAssets report that a copy is needed.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Cocos2dxHelper.deleteRecursive(new File(Cocos2dxHelper.sResourcePath));
		assertTrue(GameActivity.checkNeedCopyAssets());

		long size = GameActivity.copyAssetsToDir(Cocos2dxHelper.sResourcePath);
		assertTrue(size > 0);
		awaitEngine("nativeCopyAssetsComplete()");
		// When the copy completes, getCopyPercentage equals the size that copyAssetsToDir
		// returned, not 100.
		assertEquals(size, Cocos2dxHelper.getCopyPercentage());
		assertFalse(GameActivity.checkNeedCopyAssets());
		assertTrue(new File(Cocos2dxHelper.sResourcePath + "music/background.wav").isFile());
		assertTrue(new File(Cocos2dxHelper.sResourcePath + "Script/data.fls").isFile());

		// a file went missing: the second copy's progress starts from 0, not from the last total
		new File(Cocos2dxHelper.sResourcePath + "paklist.ini").delete();
		assertEquals(size, GameActivity.copyAssetsToDir(Cocos2dxHelper.sResourcePath));
		assertTrue(Cocos2dxHelper.getCopyPercentage() < size);
	}

	@Test
	public void tooLittleSpaceRefusesTheCopyWithADialog() {
		// Only 10 free blocks, so the copy returns 0 and shows a dialog instead.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		assertEquals(0, GameActivity.copyAssetsToDir(Cocos2dxHelper.sResourcePath));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
