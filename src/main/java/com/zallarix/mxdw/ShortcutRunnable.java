/*
 * Asks the running activity to add a launcher shortcut with the app name and icon.
 */
package com.zallarix.mxdw;

final class ShortcutRunnable implements Runnable
{
	@Override
	public void run()
	{
		GameActivity.instance.addShortcut(GameActivity.instance.getString(R.string.app_name), R.drawable.icon);
	}
}
