/*
 * Lists the asset paths that GameActivity checks for on disk and copies into Resources.
 */
package com.zallarix.mxdw;

public class AssetList
{
	public static final String[] files = new String[] {
			"Script/data.fls",
			"music",
			"sound",
			"ini",
			"fonts",
			"paklist.ini",
			"Resources.pak",
			"ProgressBar.png",
			"ProgressBar_back.png",
			"HelveticaNeue-Bold.ttf"
		};
}
