/*
 * Static bridge between the native game engine and Android. Native code calls these static methods
 * for audio, sensors, device and network details, asset copying, downloads, preferences, clipboard
 * and launching other apps. Java calls the declared native methods to hand results back. init must
 * run first, because most methods read the shared static activity, gameCallback or player objects
 * that it sets. Download and edit-text results are wrapped in runnables and posted through
 * runOnGLThread. Asset copying and size counting keep running totals in the static counters
 * sCopiedBytes and assetsSize.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zallarix.mxdw.R;
import com.zallarix.plugin.IAPGooglePlay;
import com.zallarix.userdata.UserDataStore;
import com.evtevel.extend.DYDownloadService;
import com.evtevel.extend.EngineUtils;

import org.evtevel.lib.network.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Cocos2dxHelper {
	static Activity activity = null;
    /**
     * The LinkedHashSet keeps listeners in the order they were added and ignores a listener that
     * is added twice. The set itself is handed out by getOnActivityResultListeners, so callers can
     * modify it directly.
     */
    private static Set<PreferenceManager.OnActivityResultListener> activityResultListeners = new LinkedHashSet<>();
	// ===========================================================
	// Fields
	// ===========================================================

	private static String cocos2dxPackageName;
	private static String cocos2dxWritablePath;
	private static Cocos2dxAccelerometer accelerometer;
	private static boolean accelerometerEnabled;
	private static AssetManager assetManager;
	private static BackgroundMusicPlayer backgroundMusic;
	private static SoundEffectPlayer soundEffects;
	private static boolean activityVisible;
	private static EngineHelperListener gameCallback;
	/**
	 * Set by retrieveAppWorkPath to a directory path that always ends in "/". It stays empty until
	 * that method runs.
	 */
	public static String sResourcePath = "";
	public static String sGameActivityFullName = "com/zallarix/demo/GameActivity";
	/**
	 * Running total of bytes written by CopyFile across every call. Nothing in this class resets
	 * it, and getCopyPercentage returns it unchanged as a byte count.
	 */
	public static long sCopiedBytes = 0;
	/**
	 * Accumulator filled by addAssetDirSize and addAssetFileSize. copyAssetsToDirInternal resets
	 * it to zero before each count.
	 */
	private static long assetsSize = 0;

	/**
	 * Clip and save settings for the current image pick. getImageFromPhotoLibrary sets it and
	 * processGetImageFromLibrary consumes it and clears it to null.
	 */
	public static ImagePickInfo sGetImgInfo = null;

	private static boolean initialized = false;

	/**
	 * The first call builds the accelerometer, music and effect players, records the package name,
	 * writable path and APK path, and caches the asset manager. Later calls, for example from a
	 * recreated activity, keep the existing players and asset manager and only rebind them to the
	 * new activity. The accelerometer is the one exception and is recreated. The activity must
	 * implement EngineHelperListener, or the cast throws ClassCastException.
	 */
	public static void init(Activity act) {
		if(false == initialized)
		{
			ApplicationInfo ai = act.getApplicationInfo();
			gameCallback = (EngineHelperListener) act;

			Cocos2dxHelper.cocos2dxPackageName = ai.packageName;
			Cocos2dxHelper.cocos2dxWritablePath = act.getFilesDir().getAbsolutePath();

			// Passes the installed APK location to native code so the engine can read packaged
			// files directly.
			Cocos2dxHelper.nativeSetApkPath(ai.sourceDir);

			Cocos2dxHelper.accelerometer = new Cocos2dxAccelerometer(act);
			Cocos2dxHelper.backgroundMusic = new BackgroundMusicPlayer(act);
			Cocos2dxHelper.soundEffects = new SoundEffectPlayer(act);

			Cocos2dxHelper.assetManager = act.getAssets();
			nativeSetContext(act, Cocos2dxHelper.assetManager);

			Cocos2dxBitmap.setContext(act);

			Cocos2dxHelper.activity = act;

			initialized = true;
		}
		else
		{
			// On re-init the same asset manager is passed back to native code together with the
			// new context. Only the context changes.
			gameCallback = (EngineHelperListener) act;
			Cocos2dxHelper.accelerometer = new Cocos2dxAccelerometer(act);
			Cocos2dxHelper.backgroundMusic.setContext(act);
			Cocos2dxHelper.soundEffects.setContext(act);
			nativeSetContext(act, Cocos2dxHelper.assetManager);
			Cocos2dxBitmap.setContext(act);
			Cocos2dxHelper.activity = act;
		}
	}

	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return activityResultListeners;
	}

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		activityResultListeners.add(listener);
	}

	public static Activity getActivity(){
		return activity;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static String getCocos2dxPackageName() {
		return Cocos2dxHelper.cocos2dxPackageName;
	}

	public static String getCocos2dxWritablePath() {
		return Cocos2dxHelper.cocos2dxWritablePath;
	}

	/**
	 * Chinese locales are split by country: zh with country CN maps to "zh-Hans", and zh with TW
	 * or HK maps to "zh-Hant". Every other language code, such as "en" or "fr", is returned as is,
	 * without the country.
	 */
	public static String getCurrentLanguage() {
		final String strContry   = Locale.getDefault().getCountry();
		String strLanguage = Locale.getDefault().getLanguage();
		Log.d("System.out", "strContry:" + strContry + "; strLanguage:" + strLanguage);
		if (strLanguage.contains("zh")) {
			if (strContry.contains("CN")) {
				strLanguage = "zh-Hans"; // Simplified Chinese
			} else {
				strLanguage = "zh-Hant"; // Traditional Chinese
			}
		}
		return strLanguage;
	}

	public static AssetManager getAssetManager() {
		return Cocos2dxHelper.assetManager;
	}

	/**
	 * The flag is kept separately from the sensor state so that onResume can restore the sensor
	 * after onPause turned it off.
	 */
	public static void enableAccelerometer() {
		Cocos2dxHelper.accelerometerEnabled = true;
		Cocos2dxHelper.accelerometer.enable();
	}

	public static void disableAccelerometer() {
		Cocos2dxHelper.accelerometerEnabled = false;
		Cocos2dxHelper.accelerometer.disable();
	}

	public static void setAccelerometerInterval(float interval) {
		Cocos2dxHelper.accelerometer.setInterval(interval);
	}

	public static float getBackgroundMusicVolume() {
		return Cocos2dxHelper.backgroundMusic.getBackgroundVolume();
	}

	public static void setBackgroundMusicVolume(float volume) {
		Cocos2dxHelper.backgroundMusic.setBackgroundVolume(volume);
	}

	public static float getEffectsVolume() {
		return Cocos2dxHelper.soundEffects.getEffectsVolume();
	}

	public static void setEffectsVolume(float volume) {
		Cocos2dxHelper.soundEffects.setEffectsVolume(volume);
	}

	/**
	 * Reports the music stream level as a fraction of its maximum. For example, level 6 of a
	 * maximum 15 gives 0.4.
	 */
	public static float getDeviceVolume() {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return streamVolume / maxVolume;
	}

	/**
	 * The fraction is scaled to the stream's integer steps and truncated. For example, 0.5 with a
	 * maximum of 15 gives 7.5, which becomes 7. Flags 0 means no volume UI is shown.
	 */
	public static void setDeviceVolume(float fVolume) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamVolume = (int) (maxVolume * fVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}

	public static String getGameActivityFullName() {
		return sGameActivityFullName;
	}

	/**
	 * An empty name is ignored, so the default "com/zallarix/demo/GameActivity" path remains.
	 */
	public static void setGameActivityFullName(String fullName) {
		if (fullName.length() > 0) {
			Cocos2dxHelper.sGameActivityFullName = fullName;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static void preloadBackgroundMusic(final String pPath) {
		Cocos2dxHelper.backgroundMusic.preloadBackgroundMusic(pPath);
	}

	public static void playBackgroundMusic(final String pPath, final boolean isLoop) {
		Cocos2dxHelper.backgroundMusic.playBackgroundMusic(pPath, isLoop);
	}

	public static void stopBackgroundMusic() {
		Cocos2dxHelper.backgroundMusic.stopBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		Cocos2dxHelper.backgroundMusic.pauseBackgroundMusic();
	}

	public static void resumeBackgroundMusic() {
		Cocos2dxHelper.backgroundMusic.resumeBackgroundMusic();
	}

	public static void rewindBackgroundMusic() {
		Cocos2dxHelper.backgroundMusic.rewindBackgroundMusic();
	}
	
	public static boolean isBackgroundMusicPlaying() {
		return Cocos2dxHelper.backgroundMusic.isBackgroundMusicPlaying();
	}

	public static void preloadEffect(final String path) {
		Cocos2dxHelper.soundEffects.preloadEffect(path);
	}

	public static int playEffect(final String path, final boolean isLoop, final float pitch, final float pan, final float gain) {
		return Cocos2dxHelper.soundEffects.playEffect(path, isLoop, pitch, pan, gain);
	}

	public static void resumeEffect(final int soundId) {
		Cocos2dxHelper.soundEffects.resumeEffect(soundId);
	}

	public static void pauseEffect(final int soundId) {
		Cocos2dxHelper.soundEffects.pauseEffect(soundId);
	}

	public static void stopEffect(final int soundId) {
		Cocos2dxHelper.soundEffects.stopEffect(soundId);
	}

	public static void unloadEffect(final String path) {
		Cocos2dxHelper.soundEffects.unloadEffect(path);
	}

	public static void pauseAllEffects() {
		Cocos2dxHelper.soundEffects.pauseAllEffects();
	}

	public static void resumeAllEffects() {
		Cocos2dxHelper.soundEffects.resumeAllEffects();
	}

	public static void stopAllEffects() {
		Cocos2dxHelper.soundEffects.stopAllEffects();
	}

	public static void end() {
		Cocos2dxHelper.backgroundMusic.end();
		Cocos2dxHelper.soundEffects.end();
	}

	/**
	 * Re-enables the sensor only if the engine had enabled it. Visibility is tracked for
	 * isActivityVisible.
	 */
	public static void onResume() {
		Cocos2dxHelper.activityVisible = true;
		if (Cocos2dxHelper.accelerometerEnabled) {
			Cocos2dxHelper.accelerometer.enable();
		}
	}

	public static void onEnterForeground() {
		Cocos2dxHelper.soundEffects.onEnterForeground();
		Cocos2dxHelper.backgroundMusic.onEnterForeground();
	}

	public static void onEnterBackground() {
		Cocos2dxHelper.soundEffects.onEnterBackground();
		Cocos2dxHelper.backgroundMusic.onEnterBackground();
	}

	/**
	 * Turns the sensor off while paused, but leaves accelerometerEnabled set so the next onResume
	 * turns it back on.
	 */
	public static void onPause() {
		Cocos2dxHelper.activityVisible = false;
		if (Cocos2dxHelper.accelerometerEnabled) {
			Cocos2dxHelper.accelerometer.disable();
		}
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}
	/**
	 * Masks out the screen size class and treats large and xlarge as a tablet. Normal and small
	 * screens return false.
	 */
	public static boolean isTablet() {
		return ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static int getNetworkType() {
		return NetworkUtils.getNetworkType(activity);
	}

	/**
	 * Any exception, such as a missing service, is swallowed and reported as false.
	 */
	public static boolean isEnableInternet() {
		boolean bEnable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			bEnable = false;
		} catch (Exception e) {}
		return bEnable;
	}

	/**
	 * Reports whether the Wi-Fi radio is on or turning on, not whether a Wi-Fi network is
	 * connected.
	 */
	public static boolean isEnableWIFI() {
		boolean bEnable = false;
		try {
			WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
					&& wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
				return false;
			}
			bEnable = true;
		} catch (Exception e) {}
		return bEnable;
	}

	/**
	 * Parses the legacy string form of the SDK level and falls back to 8 if the string is not
	 * numeric.
	 */
	public static int getSystemAPILevel(){
		int iAPILevel = 8;
		try{
			iAPILevel = Integer.parseInt(Build.VERSION.SDK);
		}catch(NumberFormatException e){
			iAPILevel = 8;
		}
		return iAPILevel;
	}
	/**
	 * Returns 160 × density, for example 320 for a density of 2.0. Returns -1 when there is no
	 * activity, window manager or display.
	 */
	public static int getDPI()
    {
        int dpi = -1;
        if (activity != null)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = activity.getWindowManager();
            if (wm != null) {
                Display d = wm.getDefaultDisplay();
                if (d != null) {
                    d.getMetrics(displayMetrics);
                    dpi = (int) (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density);

                }
            }
        }
        return dpi;
    }

	/**
	 * Returns seconds with a fractional part. For example, 1500 ms gives 1.5.
	 */
	public static double GetTimeSecSince1970() {
		return System.currentTimeMillis() / 1000.0;
	}

	public static boolean openURL(String url) {
		gameCallback.openURL(url);
		return true;
	}

	public static void LogToEngine(String info) {
		nativeLogToEngine(info);
	}

	public static void openSetting(int settings) {
		gameCallback.openSetting(settings);
	}

	/**
	 * The activity must be a Cocos2dxActivity, because the runnable is queued through that class's
	 * GL thread method.
	 */
	public static void runOnGLThread(Runnable runnable) {
		((Cocos2dxActivity) activity).runOnGLThread(runnable);
	}

	public static void showDialogAndExit(String title, String message) {
		gameCallback.showDialog(title, message, true);
	}

	/**
	 * The text is converted to UTF-8 bytes here, and the bytes are delivered on the GL thread by
	 * EditTextResultRunnable.
	 */
	public static void setEditTextDialogResult(final String result) {
		try {
			final byte[] bytesUTF8 = result.getBytes("UTF8");
			gameCallback.runOnGLThread(new EditTextResultRunnable(bytesUTF8));
		} catch (UnsupportedEncodingException e) {}
	}

	/**
	 * Prefers the app's external files directory when storage is mounted, and makes it world
	 * accessible with mode 777. Otherwise it falls back to writable path + "/" + subDir + "/".
	 * subDir is used only in the fallback. Either way, the result is given to native code.
	 */
	public static void retrieveAppWorkPath(String subDir) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalFilesDir = activity.getExternalFilesDir(null);
			if (externalFilesDir != null) {
				sResourcePath = externalFilesDir.getAbsolutePath() + "/";
				Log.d("System.out", "getFileDir-->" + sResourcePath);
				EngineUtils.chmodFile("777", sResourcePath);
				nativeSetResourcePaths(sResourcePath);
				return;
			}
		}
		Log.d("System.out", "SD card is not existed!.can't extract the resource to SD");
		sResourcePath = cocos2dxWritablePath + "/" + subDir + "/";
		Log.d("System.out", "Internal resource path: " + sResourcePath);
		nativeSetResourcePaths(sResourcePath);
	}
    
	/**
	 * Walks the asset tree recursively. A name without a dot is treated as a directory and a name
	 * with a dot as a file, so a dotless file would be wrongly recursed into. The empty root path
	 * avoids a leading slash: listing "" yields "res", which is copied from asset path "res"
	 * rather than "/res".
	 */
	public static void CopyAssets(String strPath, String outPath) {
		String[] files;
		try {
			files = activity.getResources().getAssets().list(strPath);
		} catch (IOException e1) {
			Log.e("System.out", "--getResources().getAssets().list-failed cannot get assets.");
			return;
		}

		File file = new File(outPath);
		// A failure to create the directory is only logged. The copies into it then fail inside
		// CopyFile.
		if(!file.exists() && !file.mkdirs())
		{
			Log.e("System.out", "--CopyAssets--cannot create directory:" + outPath);
		}

		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			if(!fileName.contains("."))
			{
				if(strPath.length() == 0)
				{
					CopyAssets(fileName, outPath + "/" + fileName + "/");
				}
				else
				{
					CopyAssets(strPath + "/" + fileName, outPath + "/" + fileName + "/");
				}
			}
			else
			{
				if(strPath.length() != 0)
				{
					CopyFile(strPath + "/" + fileName, outPath + "/" + fileName, true);
				}
				else
				{
					CopyFile(fileName, outPath + "/" + fileName, true);
				}
			}
		}
	}

	/**
	 * Writes into toFile + ".tc" and renames that file to toFile only at the end. Any existing
	 * destination and any earlier temp file are deleted first. The rewrite argument is not read.
	 * Bytes copied are also added to sCopiedBytes.
	 */
	public static void CopyFile(String filePath, String toFile, boolean rewrite) {
		InputStream inputStream = null;
		OutputStream fos = null;

		String tmpName = toFile + ".tc";

		try {
			File file = new File(toFile);
			if (file.exists()) {
				file.delete();
			}

			file = new File(tmpName);
			if (file.exists()) {
				file.delete();
			}

			inputStream = activity.getResources().getAssets().open(filePath);
			file = new File(tmpName);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int byteCount = 0;
			while ((byteCount = inputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, byteCount);
				sCopiedBytes += byteCount;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read or write error, the partial temp file is removed so the rename below finds
			// nothing to rename.
			new File(tmpName).delete();
		}

		if (inputStream != null)
		{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fos != null)
		{
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The streams are closed before this rename so the temp file's contents are complete when
		// it becomes toFile.
		File file = new File(tmpName);
		if (file.exists()) {
			file.renameTo(new File(toFile));
		}
	}

	/**
	 * Free space is available blocks × block size. For example, 1000 blocks of 4096 bytes gives
	 * 4,096,000 bytes.
	 */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		return stat.getAvailableBlocks() * blockSize;
	}

	public static String getExternalStorageDirectory()
	{
		File path = Environment.getExternalStorageDirectory();
		if (path != null) {
			return path.toString();
		} else {
			return "";
		}
	}

	public static long getAvailableInternalMemorySize() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		return statFs.getAvailableBlocks() * blockSize;
	}

	/**
	 * Uses the same dot rule and root handling as CopyAssets, but adds file sizes to assetsSize
	 * instead of copying.
	 */
	private static void addAssetDirSize( String strPath )
	{
		String[] files;
		try {
			files = activity.getResources().getAssets().list(strPath);
		} catch (IOException e1) {
		    Log.e("System.out", "--getResources().getAssets().list-failed cannot get assets.");
		    return;
		}

		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			if(!fileName.contains("."))
			{
				if(strPath.length() == 0)
				{
					addAssetDirSize(fileName);
				}
				else
				{
					addAssetDirSize(strPath + "/" + fileName);
				}
			}
			else
			{
				addAssetFileSize(strPath.length() == 0 ? fileName : strPath + "/" + fileName);
			}
		}
	}
	/**
	 * Takes available() on a freshly opened asset as that asset's size. Zero or negative values
	 * add nothing.
	 */
	private static void addAssetFileSize( String strFilePathWithName )
	{
		InputStream inputStream = null;
        int bytecount;
		try {
			inputStream = activity.getResources().getAssets().open(strFilePathWithName);
			bytecount = inputStream.available();
			if (bytecount > 0) {
				assetsSize += bytecount;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (inputStream != null)
		{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getAppVersion() {
		PackageManager manager = activity.getPackageManager();
		String code = "";
		try {
			PackageInfo info = manager.getPackageInfo(activity.getApplicationInfo().packageName, 0);
			code = info.versionName;
		} catch (NameNotFoundException e) {}

		return code;
	}

    /**
     * Returns -1 if the app's own package cannot be looked up.
     */
    public static int getAppVersionCode() {
        PackageManager manager = activity.getPackageManager();
        int code = -1;
        try {
            PackageInfo info = manager.getPackageInfo(activity.getApplicationInfo().packageName, 0);
            code = info.versionCode;
        } catch (NameNotFoundException e) {}

        return code;
    }

	public static String getOSVersion() {
		String ver = System.getProperty("os.version");
		if(ver == null)
			ver = "";
		return ver;
	}

	public static String getSystemVer() {
		String ver = "Android:" + Build.VERSION.RELEASE;
		return ver;
	}

	public static String getAndroidId() {
		String ver = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(ver == null)
			ver = "";
		return ver;
	}

	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String ver = tm.getDeviceId();
		if(ver == null)
			ver = "";
		return ver;
	}

	public static String getDeviceModel() {
		String ver = Build.MODEL;
		return ver;
	}

	/**
	 * Maps a numeric code to one device detail: 0 date-time, 1 build user, 2 Android release, 3
	 * version name, 4 Android ID, 5 telephony device ID, 6 model, 7 kernel version, 8 Wi-Fi IP, 9
	 * broadcast address, 10 process names, 11 installed-app info, 12 country. Any other code
	 * yields "". Codes 8 and 9 can yield null.
	 */
	public static String getAndroidInfo(int type) {
		String ver = "";
		switch (type)
		{
		case 0:
		{
			ver = getCurrentDateTime();
		}
		break;
		case 1:
		{
			ver = getUserName();
		}
		break;
		case 2:
		{
			ver = getSystemVer();
		}
		break;
		case 3:
		{
			ver = getAppVersion();
		}
		break;
		case 4:
		{
			ver = getAndroidId();
		}
		break;
		case 5:
		{
			ver = getDeviceId();
		}
		break;
		case 6:
		{
			ver = getDeviceModel();
		}
		break;
		case 7:
		{
			ver = getOSVersion();
		}
		break;
		case 8:
		{
			ver = getWifiIPAddress();
		}
		break;
		case 9:
		{
			ver = getBroadcastAddress();
		}
		break;
		case 10:
		{
			ver = getProcessNames();
		}
		break;
		case 11:
		{
			ver = getIPS();
		}
		break;
		case 12:
		{
			ver = Locale.getDefault().getCountry();
		}
		break;
		}
		return ver;
	}

	public static String getBroadcastAddress() {
		WifiManager  wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		if(dhcp == null) {
			Log.e("System.out","Could not get broadcast address");

			return null;
		}
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// The DHCP integers hold the first octet in their lowest byte, so byte k is shifted out as
		// octet k.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte)((broadcast >> k * 8) & 0xFF);
		String ip = "";

		try {
			ip = InetAddress.getByAddress(quads).getHostAddress();
		} catch (IOException e) {
            Log.e("System.out","error:"+e);
			ip = null;
		}
		return ip;
	}

    public static String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager.getConnectionInfo();

        if( wi == null )
        {
            Log.e("System.out","Could not get wifiInfo");
        	return null;
        }
        // The connection info holds the first octet in the lowest byte. For example, 0x0501A8C0
        // becomes 192.168.1.5. With no Wi-Fi the value is 0, giving 0.0.0.0.
        int ipAddress = wi.getIpAddress();
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);

        String ip = "";
        try {
            ip = InetAddress.getByAddress(quads).getHostAddress();
        } catch (IOException e) {
            Log.e("System.out","error is:"+e);
            ip = null;
        }
        return ip;
    }


	public static String getUserName() {
		String ver = Build.USER;
		return ver;
	}

	/**
	 * Result is in KB, minus a fixed 20480 KB margin. For example, 1,048,576 KB available is
	 * reported as 1,028,096. It can go negative on low-memory devices.
	 */
	public static long getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
	        Log.e("System.out", "Error:getAvailMemory can not get ActivityManager");
	        return 0;
	    }
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return mi.availMem / 1024 - 20 * 1024;
	}

	/**
	 * Finds the process whose name matches the package and returns PSS + private dirty + shared
	 * dirty in KB from the first memory record. Returns 0 if no process matches.
	 */
	public static long getUsedMemory() {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
	        return 0;
	    }

		String ackPackage = activity.getApplicationInfo().packageName;

		List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcInfo : info)
		{
			if (appProcInfo.processName.equalsIgnoreCase( ackPackage ))
			{
				int[] pids = new int[1];
				pids[0] = appProcInfo.pid;

				Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
				for(int i = 0; i < memoryInfoArray.length; i++)
				{
					Debug.MemoryInfo memoryInfo = memoryInfoArray[i];
					return memoryInfo.getTotalPss() + memoryInfo.getTotalPrivateDirty()
							+ memoryInfo.getTotalSharedDirty();
				}
				return 0;
			}
		}

		return 0;
	}


	public static String getIPS() {
		return EngineUtils.getInstalledAppsInfo(activity);
	}

	/**
	 * A null or empty name, or a package the system does not know, gives false.
	 */
	public static boolean checkIsAppInstalled(String pkgName) {
		boolean bInstalled = false;
        if (pkgName == null || "".equals(pkgName)) {
            return bInstalled;
        }

        try {
    		PackageManager pm = activity.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                if (packageInfo != null)
                {
                	bInstalled = true;
        		}
		}
		catch (NameNotFoundException e )
		{
			bInstalled = false;
		}

		return bInstalled;
	}

	public static boolean checkHasFeature(String feature)
	{
		PackageManager pm = activity.getPackageManager();
		return pm.hasSystemFeature(feature);
	}

	/**
	 * Returns silently if the package is empty or not installed. Otherwise it resolves the
	 * package's first launcher activity and starts it, passing appData and this app's package as
	 * sourceApp. If there is no launcher activity, nothing happens.
	 */
	public static void jumpToApp(String packageName, String appData) {
		if (packageName == null || "".equals(packageName)) {
            return;
        }

        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
             packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
              return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveinfoList = pm
                  .queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
              String className = resolveinfo.activityInfo.name;

              Intent startIntent = new Intent(Intent.ACTION_MAIN);
              Bundle bundle = new Bundle();
              bundle.putString("appData", appData);
              bundle.putString("sourceApp", activity.getPackageName());  //为了给目标程序传参数
              startIntent.putExtras(bundle);
              startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
              
              ComponentName cn  = new ComponentName( packageInfo.packageName, className );
              try {
                  startIntent.setComponent(cn);
                  activity.startActivity(startIntent);
              } catch (Exception e1) {
                  e1.printStackTrace();
              }
        }


	}

	/**
	 * A missing value is returned as "", so native code never receives null.
	 */
	public static String getZallarixUserData(String keyWord) {
    	String ret = UserDataStore.getUserData(Cocos2dxHelper.activity, keyWord);
    	Log.d("System.out", "strValue:"+ret);
    	if(null == ret)
    		ret = "";
		return ret;
	}

	/**
	 * The argument order changes here: keyData is passed before keyWord.
	 */
	public static boolean saveZallarixUserData(String keyWord, String keyData) {
    	return UserDataStore.saveUserData(Cocos2dxHelper.activity, keyData, keyWord, true);
	}

	public static void setZallarixUserDataKeyConfig(String keyWord, String keyConfig) {
		UserDataStore.setUserDataKeyConfig(keyWord, keyConfig);
	}

	public static void getZallarixUniqueIdentifier() {
		gameCallback.requestUniqueIdentifier();
	}

	public static void clearZallarixUniqueIdentifier() {
		UserDataStore.setUniqueIdentifier(Cocos2dxHelper.activity,"", true);
	}

	public static void setZallarixUniqueIdentifierURL(String url) {
		UserDataStore.setUniqueIdentifierURL(url);
	}

	/**
	 * Despite the name, this returns the raw byte total from sCopiedBytes, not a percentage.
	 */
	public static long getCopyPercentage()
	{
		return sCopiedBytes;
	}

	public static boolean isDirExist(String path) {
		File destDir = new File(path);
		if (!(destDir.exists())) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean upZipFile(String zipFileString, String outPathString, boolean needOverwrite) {
		return EngineUtils.unzipFile(zipFileString, outPathString, needOverwrite, true, false);
	}

	public static void upZipFileAsync(String zipFileString, String outPathString, boolean needOverwrite) {
		new UnzipThread(zipFileString, outPathString, needOverwrite).start();
	}
	
	/**
	 * Reports the picked image back to native code. An empty path reports "". With no pending pick
	 * settings, the raw path is returned. Otherwise the image is scaled to the clip size, and the
	 * save path is reported if scaling worked or the original path if it did not. The settings are
	 * then cleared so a later pick cannot reuse them.
	 */
	public static void processGetImageFromLibrary(String strpath) {
		if(null == strpath || strpath.length() == 0)
		{
			nativeGetImageCallback("");
		}
		else
		{
			if(sGetImgInfo == null)
			{
				nativeGetImageCallback(strpath);
				return;
			}
			else
			{
				if(!EngineUtils.scaleImage(strpath, sGetImgInfo.clipWidth, sGetImgInfo.clipHeight, sGetImgInfo.scaleFlag, sGetImgInfo.savePath))
				{
					nativeGetImageCallback(strpath);
				}
				else
				{
					nativeGetImageCallback(sGetImgInfo.savePath);
				}
			}
		}
		sGetImgInfo = null;
	}
	
	/**
	 * Native methods are bound by JNI to the engine's native library and must not be renamed or
	 * have their signatures changed without matching native changes.
	 */
	public static native void nativeUnzipFinishCallback(boolean result, String path);
	public static native void nativeUnzipProgressCallback(float progress);
	public static native void nativeAlertViewOnClick(int buttonIndex);
	public static native void nativeWebBrowserCloseClick(int buttonIndex);
	public static native boolean nativeAppOpenUrlBySourceApp(String url, String sourceApp);
	public static native boolean nativeAppMemoryWarning();
	public static native String nativeSetBatteryStatusAndLevel( int status, float level);
	public static native String nativeExecuteBackgroundLoop();
	public static native String nativePayResultGetInfo( String nativePayRet, String msg );
	public static native String nativeSZFPayResultGetInfo( String msg );
	public static native void nativeLogToEngine( String msg );
	
	public static native void nativeGooglePlayQueryCallback( boolean result, String []productIdList, String []priceList, String []titleList, String []descriptionList );
	public static native void nativeGetUniqueIdCallback( boolean result, String uniqueId );
	public static native void nativeGooglePlayConsumeCallback(boolean result, String productId);
	public static native void nativeGetFacebookAccountIdCallback( boolean result, final String accId, final String token, final String userInfo );
	public static native int nativeGetUtf8StringLength( String str );
	private static native void nativeSetResourcePaths( String path );
	public static native void nativeCopyAssetsComplete();
    public static native String nativeStrDesEncrypt(final String data, final String keyData);
	public static native void nativeGetAdvertisingIdCallback( boolean result, String id );
	public static native void nativeDownloadOnProgress( float progress );
	public static native void nativeDownloadSuccessOne( String fileName );
	public static native void nativeDownloadFailedOne( String fileName );
	public static native void nativeAllDownloadQueueFinished();
	public static native void nativeGetImageCallback( String strPath );
	private static native void nativeSetApkPath(final String apkPath);
	static native void nativeSetEditTextDialogResult(final byte[] bytes);

	private static native void nativeSetContext(Context pContext, AssetManager pAssetManager);
	
	/**
	 * Downloads each URL in order on the calling thread and stops at the first failure. Files go
	 * under dst, and pathArrays[i] gives the file name for hosts[i]. Per-file success or failure,
	 * progress and a final all-finished event are posted to the GL thread. Both arrays must be at
	 * least hosts.length long.
	 */
	public static boolean downloadByQueueInternal(String []hosts, String dst, String []pathArrays)
	{
		if(dst.charAt(dst.length() - 1) != '/')
		{
			dst += "/";
		}

		File dir = new File(dst);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		
		boolean result = true;
		int len = hosts.length;
		/* Enable Strict Mode */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		// Applies a logging-only StrictMode policy to the current thread. Disk and network access
		// on it is logged, not blocked.
		StrictMode.setThreadPolicy(policy);
		for( int i = 0; i < len; i++ )
		{
			String sourceURL = hosts[i];  
	        final String fileName = pathArrays[i].equals("") == true ? sourceURL.substring(sourceURL.lastIndexOf("/") + 1) : pathArrays[i];  
	        String targetPath = dst + fileName;  
	        boolean isSuccess = false;  
	        InputStream is = null;  
	        RandomAccessFile raf = null;  
	        HttpURLConnection conn = null;
	        long downloadedSize = 0;  
	        long contentLen = 0;  
	  
	        /* Download File */  
	        File targetFile = new File(targetPath);  
	        // A name that resolves outside dst, for example through "../", fails that file and
	        // ends the queue before any network access.
	        if (!isInsideDir(dir, targetFile)) {
	            LogToEngine("DY:download invalid path:" + fileName);
	            downloadFailOneCallback( fileName );
	            result = false;
	            break;
	        }
	        // downloadedSize always starts at 0 here, so any existing file is deleted and each
	        // download starts from scratch.
	        if (downloadedSize <= 0 && targetFile.exists()) {
	            targetFile.delete();
	        }
	        try {  
	            /* Open a connection to that URL. */  
	            conn = (HttpURLConnection) new URL(sourceURL).openConnection();  
	  
	            /* Set Timeout */  
	            conn.setConnectTimeout(10000);
	            
	            /* Check Range */  
	            if (downloadedSize > 0) {  
	                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");  
	            }  
	  
	            /* Get Content Length */  
	            contentLen = conn.getContentLength(); 
	              
	            /* Open RandomAccessFile */  
	            raf = new RandomAccessFile(targetFile, "rwd");  
	            // When the server reports a length, the file is pre-sized to it. Mode "rwd" writes
	            // content synchronously to storage.
	            if (contentLen > 0) {  
	                raf.setLength(contentLen);  
	            }  
	            if (downloadedSize > 0) {  
	                raf.seek(downloadedSize);  
	            }  
	              
	            is = conn.getInputStream();  
	            byte buf[] = new byte[64 * 1024];
	            // Sets a progress-report threshold. For example, 4 files of 1,000,000 bytes give
	            // 40,000 bytes between reports.
	            long byteCount = len * contentLen / 100;
	            int totalRead = 0;
	            int preReportByteCount = 0;
	            // A contentLen of -1 means the server sent no length, so the loop reads until end
	            // of stream.
	            while (contentLen < 0 || downloadedSize < contentLen) {  
	                int numread = is.read(buf);  
	                if (numread == -1)  
	                    break;  
	                raf.write(buf, 0, numread);
	                downloadedSize += numread;
	                totalRead += numread;
	                preReportByteCount += numread;
	                // A report is sent when the file is within 512 bytes of done, or once at least
	                // byteCount bytes have arrived since the last report. The second case also
	                // requires more than 10 KB of the file to have arrived.
	                boolean bComplete = downloadedSize >= (contentLen - 512);  
	                if (contentLen > 0 && (bComplete || (totalRead >= byteCount && preReportByteCount > 10 * 1024)))
	                {  
	                    // Overall progress across the queue. For example, file index 1 of 4 at
	                    // half done gives (0.5 + 1) / 4 = 0.375. It is only posted while the
	                    // activity is in the foreground.
	                    float percent = (downloadedSize / (float)contentLen + i) / len;  
	                    if( Cocos2dxActivity.sIsForeground == true )
	                    {
	                    	downloadOnProgress( percent );
	                    }
	                	totalRead = 0;
	                }
	            }  
	            // With a known length, anything short of the exact size fails. With an unknown
	            // length, reaching end of stream counts as success.
	            if ( contentLen >= 0 && downloadedSize != contentLen ) {  
	                LogToEngine("DY:download failed! downloadedSize:"+downloadedSize+" contentLen:"+contentLen);  
	                isSuccess = false;  
	            }
	            else
	            {
	            	isSuccess = true;
	            }
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            LogToEngine("DY:download error:" + e.toString());
	            isSuccess = false;  
	        }
	        if (is != null) {  
	            try {  
	                is.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }
	        if (raf != null) {  
	            try {  
	                raf.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }
	        if (conn != null) {
	            conn.disconnect();
	        }
	        // A failure reports the file, marks the batch failed and skips the remaining URLs.
	        if( isSuccess == false )
	        {
	        	downloadFailOneCallback( fileName );
	        	result = false;
	        	break;
	        }
	        else
	        {
	        	downloadSuccessOneCallback( fileName );
	        }
			Log.d("System.out", "download result=" + fileName + "," + sourceURL + "," + isSuccess );
		}
		
		// Posted after every run, including runs that broke off early, so native code always gets
		// a final event.
		downloadAllFinishCallback();
		
		return result;
	}

	/**
	 * Compares canonical paths so that ".." and symbolic links are resolved first. A separator is
	 * appended to the base so that "/x/dl" does not match "/x/dl2/f". Any I/O error counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static void downloadOnProgress(float progress) {
		runOnGLThread(new DownloadProgressRunnable(progress));
	}

	public static void downloadSuccessOneCallback(String fileName) {
		runOnGLThread(new DownloadSuccessOneRunnable(fileName));
	}

	public static void downloadFailOneCallback(String fileName) {
		runOnGLThread(new DownloadFailOneRunnable(fileName));
	}

	public static void downloadAllFinishCallback() {
		runOnGLThread(new DownloadAllFinishedRunnable());
	}
	
	/**
	 * Hands the queue to DYDownloadService as intent extras, tagged with start_type 200. The
	 * service reads the list, destination, resume flag, notification texts, icon number and file
	 * names.
	 */
	public static void downloadByQueueBackgroundInternal( String []hosts, String dst, boolean canResume, 
			String progressText,
			String successTitle, String successMsg,
			String failedTitle, String failedMsg,
			int iconNum, String []fileNameArray)
    {
		Intent intent = new Intent();  
        intent.setClass(activity, DYDownloadService.class);  
        
        intent.putExtra("start_type", 200);
        intent.putExtra("download_list", hosts);
        intent.putExtra("download_dst", dst);
        intent.putExtra("can_resume", canResume);
        
        intent.putExtra("progress_text", progressText);
        intent.putExtra("success_title", successTitle);
        intent.putExtra("success_msg", successMsg);
        intent.putExtra("failed_title", failedTitle);
        intent.putExtra("failed_msg", failedMsg);
        intent.putExtra("icon_num", iconNum);
        
        intent.putExtra("fileName_list", fileNameArray);
        activity.startService(intent);
    }
	
	/**
	 * Normalizes dst to end in "/" and runs the queue on a new DownloadQueueThread, so the caller
	 * does not block.
	 */
	public static void downLoadByQueue(String []hosts, String dst, String []fileNameArray)
	{
    	if(dst.endsWith("/") == false)
    	{
    		dst += "/";
    	}
		new DownloadQueueThread(hosts,dst, fileNameArray).start();
	}
	public static boolean createDir(String path) {
		File file = new File(path);
		return file.mkdirs();
	}
	/**
	 * Sets the file's modification time to now. Returns false if the file is missing or the time
	 * cannot be set.
	 */
	public static boolean setFileModTime(String path, String fileName) {
		File file = new File(path, fileName);
		if(file.exists() == true)
		{
			if(file.setLastModified(System.currentTimeMillis()) == true)
			{
				return true;
			}
		}
		return false;
	}
    public static void getFacebookAccountId()
    {
    	Cocos2dxActivity.getFacebookAccountId();
    }

	/**
	 * Encodes as form data in UTF-8: for example, "a b&c" becomes "a+b%26c". The input is returned
	 * unchanged if encoding fails.
	 */
	public static String strURLEncode( String data )
	{
		String result = data;
		try
		{
			result = URLEncoder.encode( data, "UTF-8" );
		}
		catch (UnsupportedEncodingException e) {}

		return result;
	}
	/**
	 * The static flag is set before the runnable is posted, so FBAnalysisRunnable sees the new
	 * value on the UI thread.
	 */
	public static void enableFBAnalysis(final boolean bEnable) {
		Cocos2dxActivity._sbFBAnalysis = bEnable;
		activity.runOnUiThread(new FBAnalysisRunnable());
	}
	
	/**
	 * All typed preferences share the private "EnginePrefsFile" store. Each setter uses commit,
	 * which writes to disk before returning.
	 */
	public static boolean getBoolForKey( String keyName, boolean defaultValue )
    {
		return activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).getBoolean(keyName, defaultValue);
    }

	public static void setBoolForKey( String keyName, boolean value )
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
		editor.putBoolean(keyName, value);
		editor.commit();
	}

	public static int getIntegerForKey( String keyName, int defaultValue )
	{
		return activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).getInt(keyName, defaultValue);
	}

	public static void setIntegerForKey( String keyName, int value )
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
		editor.putInt(keyName, value);
		editor.commit();
	}

	public static float getFloatForKey( String keyName, float defaultValue )
	{
		return activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).getFloat(keyName, defaultValue);
	}

	public static void setFloatForKey( String keyName, float value )
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
		editor.putFloat(keyName, value);
		editor.commit();
	}

	// doubles are stored as floats
	public static double getDoubleForKey( String keyName, double defaultValue )
	{
		return activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).getFloat(keyName, (float) defaultValue);
	}

	/**
	 * Narrowing to float loses precision. For example, 0.1 reads back as 0.10000000149011612.
	 */
	public static void setDoubleForKey( String keyName, double value )
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
		editor.putFloat(keyName, (float) value);
		editor.commit();
	}

	public static String getStringForKey( String keyName, String defaultValue )
	{
		return activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).getString(keyName, defaultValue);
	}

	public static void setStringForKey( String keyName, String value )
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences("EnginePrefsFile", Context.MODE_PRIVATE).edit();
		editor.putString(keyName, value);
		editor.commit();
	}

	public static void getAdvertisingId()
	{
		Thread thread = new Thread( new AdvertisingIdRunnable() );
		thread.start();
	}
	
    static public String getCurrentDateTime()
    {            
    	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
    
    /**
     * Stores the clip settings for processGetImageFromLibrary, then opens a system chooser for any
     * image type with request code 101.
     */
    public static void getImageFromPhotoLibrary(float clipW, float clipH, boolean flag, String strName)
    {
    	sGetImgInfo = new ImagePickInfo(clipW, clipH, flag, strName);
    	
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        intent.addCategory(Intent.CATEGORY_OPENABLE);  
        intent.setType("image/*");  
        Intent wrapperIntent = Intent.createChooser(intent, activity.getString(R.string.str_image_local));
        activity.startActivityForResult(wrapperIntent, 101);
    	
    }
    
	/**
	 * Deletes any existing srcDir + outDir tree, then totals the sizes of the listed assets,
	 * treating dotless names as directories. A zero total shows an error dialog and returns 0, as
	 * does a failed storage check. Otherwise it asks gameCallback to start copying and returns the
	 * byte total.
	 */
	public static long copyAssetsToDirInternal( String srcDir, String outDir, String []exclusiveArray )
	{
		assetsSize = 0;
		
		File file = new File(srcDir + outDir);
		if (file.exists()) {
			Log.d( "System.out", "Update Resources exist, now delete them!" );
			deleteRecursive(file);
		}

		for( int i = 0; i < exclusiveArray.length; i++ )
		{
			if( exclusiveArray[i].contains(".") == false )
			{
				addAssetDirSize( exclusiveArray[i] );
			}
			else
			{
				addAssetFileSize( exclusiveArray[i] );
			}
		}
		Log.d( "System.out", "AssetsDirSize: " + assetsSize );
		
		if( assetsSize <= 0 )
		{
			String title = activity.getResources().getString(R.string.error_msg_title);
			String msg = activity.getResources().getString(R.string.msg_io_error);
			gameCallback.showDialog(title, msg, true);
			return 0;
		}
		
		// 检测存储空间
		if( EngineUtils.checkStorageSpace(activity, (int) assetsSize ) == false )
		{
			return 0;
		}
		
		gameCallback.startCopyAssets(srcDir, exclusiveArray );
		
		return assetsSize;
	}
	
	/**
	 * Deletes children before the directory itself, because File.delete fails on a non-empty
	 * directory. A path that does not exist is left alone.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
		} else if (fileOrDirectory.isDirectory()) {
			File[] childFileArray = fileOrDirectory.listFiles();
			if (childFileArray != null && childFileArray.length != 0) {
				for (int i = 0; i < childFileArray.length; i++) {
					deleteRecursive(childFileArray[i]);
				}

				fileOrDirectory.delete();
			} else {
				fileOrDirectory.delete();
			}
		}
	}

	public static void showAlertView( String title, String message, String[] buttonsTitle, boolean canceleble )
	{
		gameCallback.showAlertView(title, message, buttonsTitle, canceleble);
	}

	public static void setKeepScreenOn(final boolean bOn) {
		((Cocos2dxActivity)activity).setKeepScreenOn(bOn);
	}
	/**
	 * Posted to the UI thread through ClipboardSetRunnable instead of being set directly from the
	 * calling thread.
	 */
	public static void setClipboardString(final String text)
	{
		activity.runOnUiThread(new ClipboardSetRunnable( text ) );
	}

	/**
	 * A null or empty clipboard gives "".
	 */
	public static String getClipboardString() {
		ClipboardManager clipboard =  (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.getText();
		if (!TextUtils.isEmpty(text))
		{
			return text.toString();
		}
		return "";
	}

	public static void googlePlayQuery( String []productIdList )
	{
		IAPGooglePlay.googlePlayQuery(productIdList);
	}

	public static void googlePlayConsume(String []skus, String []tokens)
	{
		IAPGooglePlay.googlePlayConsume(skus, tokens);
	}

	/**
	 * Sets the file mode to 644 so the package installer can read it. NEW_TASK is needed because
	 * the intent also carries a read-permission grant for the content URI.
	 */
	public static void openApk(String path) {
		EngineUtils.chmodFile("644", path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// from Android 7 a file:// URI may not leave the app
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ApkFileProvider.getUri(activity, path)
				: Uri.parse("file://" + path);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * Kills this app's own process immediately, without finishing activities or running shutdown
	 * callbacks.
	 */
	public static void terminateProcess() {
		int myPid = android.os.Process.myPid();
		android.os.Process.killProcess(myPid);
	}

	/**
	 * Returns the pid of the first process whose name matches packageName, ignoring case, or -1 if
	 * no process matches.
	 */
	public static int findPIDbyPackageName( String packageName ){
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = -1;
		if(am != null) {
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos){
				if(appProcess.processName.equalsIgnoreCase(packageName)){
					pid = appProcess.pid;
					if(pid != -1){
						return  pid;
					}
				}
			}

		}

		return pid;
	}
	public static boolean isPackageRunning(String packageName) {
		return findPIDbyPackageName(packageName) != -1;
	}

	public static void openUrlInApp( String url, float classWidth, float classHeight, boolean fullScreen, boolean closeBtn, int style, boolean modalPresent, boolean reverseClose, boolean transform ) {
		gameCallback.openUrlInApp(url, classWidth, classHeight, fullScreen, closeBtn, style, modalPresent, reverseClose, transform);
	}

	/**
	 * Joins every running process name with ";" and no trailing separator. For example, three
	 * processes give "a;b;c". Without an activity manager, it returns "".
	 */
	public static String getProcessNames() {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = "";
		if(am != null) {
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
			int size = appProcessInfos.size();
			int i = 0;
			for(ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos){
				processName += appProcess.processName;
				i++;
				if (size != i) {
					processName += ";";
				}
			}

		}
		return processName;
	}
}
