package com.zallarix.mxdw;

import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.plugin.PluginWrapper;
import com.zallarix.speech.ContextProvider;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxGLSurfaceView;
import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GameActivityTest extends GameTestBase {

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
		Cocos2dxHelper.runOnGLThread(() -> {
			thread[0] = Thread.currentThread().getName();
			Cocos2dxHelper.LogToEngine("on GL");
		});
		awaitEngine("nativeLogToEngine(on GL)");
		assertTrue(thread[0], thread[0].startsWith("GLThread"));
	}

	@Test
	public void assetsAreCopiedToTheWorkPathOnce() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Cocos2dxHelper.deleteRecursive(new File(Cocos2dxHelper.sResourcePath));
		assertTrue(GameActivity.checkNeedCopyAssets());

		long size = GameActivity.copyAssetsToDir(Cocos2dxHelper.sResourcePath);
		assertTrue(size > 0);
		awaitEngine("nativeCopyAssetsComplete()");
		assertEquals(size, Cocos2dxHelper.getCopyPercentage());
		assertFalse(GameActivity.checkNeedCopyAssets());
		assertTrue(new File(Cocos2dxHelper.sResourcePath + "music/background.wav").isFile());
		assertTrue(new File(Cocos2dxHelper.sResourcePath + "Script/data.fls").isFile());
	}

	@Test
	public void tooLittleSpaceRefusesTheCopyWithADialog() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		assertEquals(0, GameActivity.copyAssetsToDir(Cocos2dxHelper.sResourcePath));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
