/*
 * Lists the calls the helper makes into the game activity. Cocos2dxActivity implements them by
 * showing UI or starting activities and threads, and it posts any answer back to the engine
 * through runOnGLThread.
 */
package org.evtevel.lib;

/**
 * What Cocos2dxHelper asks of the game activity (its gameCallback).
 */
public interface EngineHelperListener {
	public void openURL(String url);

	public void openSetting(int settings);

	public void showDialog(String title, String message, boolean exitAfter);

	public void runOnGLThread(Runnable runnable);

	public void startCopyAssets(String dstDir, String[] entries);

	public void showAlertView(String title, String message, String[] buttons, boolean cancelable);

	public void openUrlInApp(String url, float classWidth, float classHeight, boolean fullScreen, boolean closeBtn,
			int style, boolean modalPresent, boolean reverseClose, boolean transform);

	public void requestUniqueIdentifier();
}
