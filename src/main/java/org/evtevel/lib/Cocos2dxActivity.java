/*
 * Hosts the native engine. onCreate loads the library named in the meta-data and hands the
 * activity to Cocos2dxHelper, then init builds the GL view whose thread runOnGLThread posts to.
 * Engine requests such as dialogs, settings, URLs, asset copies, identifiers and Facebook login
 * run on the UI thread or on worker threads, and their answers are posted back through
 * runOnGLThread. Lifecycle callbacks keep sIsForeground, the helper, the GL view and the battery
 * receiver in step. init must run before onResume or runOnGLThread, since both use mGLSurfaceView.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evtevel.extend.DYWebBrowserActivity;
import com.facebook.Response;
import com.facebook.Session;
import com.zallarix.billing.PayHelper;
import com.zallarix.facebook.FacebookLoginHelper;
import com.zallarix.facebook.FacebookShareHelper;
import com.zallarix.facebook.LoginListener;
import com.zallarix.userdata.UserDataStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Cocos2dxActivity extends Activity implements EngineHelperListener {
	/**
	 * True between onResume and onPause.
	 */
	public static boolean sIsForeground = false;
	/**
	 * FBAnalysisRunnable reads this flag to choose between activating and deactivating app-event
	 * logging.
	 */
	public static boolean _sbFBAnalysis = false;
	/**
	 * Stays null until initFacebook; the lifecycle methods forward to it only once it is set.
	 */
	public static FacebookShareHelper mFBShareHelper = null;
	/**
	 * Created in each onCreate; static so that the static getFacebookAccountId can reach it.
	 */
	static FacebookLoginHelper mFBLoginHelper = null;

	/**
	 * Set by GooglePlayInitCallback once billing is set up; purchase results go to it.
	 */
	public PayHelper payHelper = null;
	/**
	 * Stays null until init runs.
	 */
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;
	/**
	 * Kept so that initFacebook, called later, can give the saved state to the share helper.
	 */
	private Bundle mSavedInstanceState = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		// The engine library is named by the "android.app.lib_name" meta-data, on the activity
		// or else on the application.
		try {
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			// The activity's own meta-data wins; the application's is read only when the activity
			// lacks the name.
			if (meta == null || meta.getString("android.app.lib_name") == null) {
				meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			}
			System.loadLibrary(meta.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			// Missing package info becomes an unchecked failure, so creation stops.
			throw new RuntimeException("cannot read android.app.lib_name", e);
		}
		Cocos2dxHelper.init(this);
		mFBLoginHelper = new FacebookLoginHelper(this);
	}

	/**
	 * Builds the content view around onCreateView() and starts its GL thread.
	 */
	public void init(int flag) {
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mGLSurfaceView = onCreateView();
		// queueEvent needs the GL thread that setting the renderer creates, so this comes before
		// any runOnGLThread.
		mGLSurfaceView.startGLThread();
		frameLayout.addView(mGLSurfaceView);
		setContentView(frameLayout);
		// The launching intent is checked here and not in onCreate, because the posted runnable
		// needs the GL view.
		openedBySourceApp(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A later launch while the activity is running arrives here with its own extras.
		openedBySourceApp(intent);
	}

	/**
	 * A start by another app's Cocos2dxHelper.jumpToApp carries appData and sourceApp.
	 */
	private void openedBySourceApp(Intent intent) {
		final String appData = intent.getStringExtra("appData");
		final String sourceApp = intent.getStringExtra("sourceApp");
		// Without appData nothing is sent; sourceApp may be null.
		if (appData != null) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper.nativeAppOpenUrlBySourceApp(appData, sourceApp);
				}
			});
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeAppMemoryWarning();
			}
		});
	}

	/**
	 * Battery changes while in the foreground: status, and level as a fraction of the scale.
	 */
	private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Level 45 on scale 100 gives 0.45. A missing scale counts as 100 and a missing level
			// as 0.
			final float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper.nativeSetBatteryStatusAndLevel(status, level);
				}
			});
		}
	};

	/**
	 * Subclasses can override this to supply their own view.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sIsForeground = true;
		Cocos2dxHelper.onResume();
		Cocos2dxHelper.onEnterForeground();
		mGLSurfaceView.onResume();
		// The battery-changed broadcast is sticky, so registering delivers the current state at
		// once. Updates arrive only while the activity is in the foreground.
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (mFBShareHelper != null) {
			mFBShareHelper.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sIsForeground = false;
		Cocos2dxHelper.onPause();
		Cocos2dxHelper.onEnterBackground();
		mGLSurfaceView.onPause();
		// This unregister pairs with the registration in onResume.
		unregisterReceiver(mBatteryReceiver);
		if (mFBShareHelper != null) {
			mFBShareHelper.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mFBShareHelper != null) {
			mFBShareHelper.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// The share helper is torn down before the activity finishes its own destruction.
		if (mFBShareHelper != null) {
			mFBShareHelper.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 is the image pick. It is always answered, with an empty path when the user
		// cancels or no data came back, and it reaches no other handler.
		if (requestCode == 101) {
			final String path = resultCode == RESULT_OK && data != null && data.getData() != null ? getPathFromUri(data.getData()) : "";
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper.processGetImageFromLibrary(path);
				}
			});
			return;
		}
		// Billing claims its own results. Anything it handles goes no further, and everything else
		// reaches both Facebook helpers and then every registered listener.
		if (payHelper != null && payHelper.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (mFBShareHelper != null) {
			mFBShareHelper.handleActivityResult(requestCode, resultCode, data);
		}
		if (mFBLoginHelper != null) {
			mFBLoginHelper.handleActivityResult(requestCode, resultCode, data);
		}
		for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A file:// uri gives its path; a content:// uri the MediaStore DATA column; else "".
	 */
	private String getPathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// The query asks for only the DATA column. A null or empty cursor leaves the path null,
		// and the method then returns "".
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path == null ? "" : path;
	}

	@Override
	public void runOnGLThread(final Runnable runnable) {
		// Needs init to have run first, since the view is created there.
		mGLSurfaceView.queueEvent(runnable);
	}

	public void setKeepScreenOn(final boolean bOn) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bOn) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * Asks the launcher for a home-screen shortcut that starts this activity.
	 */
	public void addShortcut(String name, int iconId) {
		// The launch intent matches a launcher entry, so the shortcut opens this activity class.
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(this, getClass());
		// Sent as a broadcast; the launcher decides whether to add the shortcut.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, iconId));
		sendBroadcast(shortcut);
	}

	@Override
	public void openURL(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 0 all settings, 1 wireless, 2 Wi-Fi; any other value all settings.
	 */
	@Override
	public void openSetting(int settings) {
		// The default covers 0 and every unknown value.
		String action = Settings.ACTION_SETTINGS;
		if (settings == 1) {
			action = Settings.ACTION_WIRELESS_SETTINGS;
		} else if (settings == 2) {
			action = Settings.ACTION_WIFI_SETTINGS;
		}
		startActivity(new Intent(action));
	}

	@Override
	public void showDialog(final String title, final String message, final boolean exitAfter) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog cannot be cancelled, so only OK closes it; with exitAfter, OK also
				// finishes the activity.
				new AlertDialog.Builder(Cocos2dxActivity.this).setTitle(title).setMessage(message).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (exitAfter) {
									finish();
								}
							}
						}).show();
			}
		});
	}

	/**
	 * Copies each entry (a folder has no ".") from the assets to the work path
	 * Cocos2dxHelper.sResourcePath, where checkNeedCopyAssets looks. dstDir is the work path the
	 * engine hands to copyAssetsToDir (the one it got from nativeSetResourcePaths).
	 */
	@Override
	public void startCopyAssets(final String dstDir, final String[] entries) {
		// The counter is reset before the worker starts; the worker logs the total once all
		// entries are done.
		Cocos2dxHelper.sCopiedBytes = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String entry : entries) {
					// Each output goes under sResourcePath plus the entry name: for example, entry
					// "res" with path "/data/x/" gives "/data/x/res".
					String outPath = Cocos2dxHelper.sResourcePath + entry;
					// An entry without a dot goes to CopyAssets as a folder; any other entry is
					// copied as a single file.
					if (!entry.contains(".")) {
						Cocos2dxHelper.CopyAssets(entry, outPath);
					} else {
						// Parent folders are created first so CopyFile has a place to write.
						new File(outPath).getParentFile().mkdirs();
						Cocos2dxHelper.CopyFile(entry, outPath, true);
					}
				}
				Log.d("System.out", "copy assets done: " + Cocos2dxHelper.sCopiedBytes + " bytes");
				// Completion is posted once, after every entry, on the GL thread.
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.nativeCopyAssetsComplete();
					}
				});
			}
		}).start();
	}

	/**
	 * Up to three buttons (positive, negative, neutral), more as a list; the clicked index goes
	 * to the engine on the GL thread.
	 */
	@Override
	public void showAlertView(final String title, final String message, final String[] buttons, final boolean cancelable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// buttons report BUTTON_POSITIVE (-1), NEGATIVE (-2), NEUTRAL (-3); list items their index
						final int index = which < 0 ? -1 - which : which;
						// -1 - which maps positive -1 to 0, negative -2 to 1 and neutral -3 to 2,
						// so the index equals the button's position in buttons.
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxHelper.nativeAlertViewOnClick(index);
							}
						});
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.this).setTitle(title).setCancelable(cancelable);
				// With four or more buttons, the message is not set and the buttons are shown as
				// list items.
				if (buttons.length > 3) {
					builder.setItems(buttons, listener);
				} else {
					builder.setMessage(message);
					if (buttons.length > 0) {
						builder.setPositiveButton(buttons[0], listener);
					}
					if (buttons.length > 1) {
						builder.setNegativeButton(buttons[1], listener);
					}
					if (buttons.length > 2) {
						builder.setNeutralButton(buttons[2], listener);
					}
				}
				builder.show();
			}
		});
	}

	@Override
	public void openUrlInApp(String url, float classWidth, float classHeight, boolean fullScreen, boolean closeBtn,
			int style, boolean modalPresent, boolean reverseClose, boolean transform) {
		// Every option travels as an extra for DYWebBrowserActivity to read.
		Intent intent = new Intent(this, DYWebBrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("classWidth", classWidth);
		intent.putExtra("classHeight", classHeight);
		intent.putExtra("fullScreen", fullScreen);
		intent.putExtra("closeBtn", closeBtn);
		intent.putExtra("style", style);
		intent.putExtra("modalPresent", modalPresent);
		intent.putExtra("reverseClose", reverseClose);
		intent.putExtra("transform", transform);
		startActivity(intent);
	}

	@Override
	public void requestUniqueIdentifier() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; a null id is reported as a failure with "".
				final String id = UserDataStore.requestUniqueIdentifier(Cocos2dxActivity.this);
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.nativeGetUniqueIdCallback(id != null, id != null ? id : "");
					}
				});
			}
		}).start();
	}

	public void initFacebook() {
		// Must run after onCreate, since it passes the state saved there.
		mFBShareHelper = new FacebookShareHelper(this);
		mFBShareHelper.onCreate(mSavedInstanceState);
	}

	/**
	 * Logs in to Facebook on the UI thread; the answer goes to the engine on the GL thread. On
	 * success the account id is the token_for_business the login reads, the token the session's
	 * access token, and userInfo {"name":..,"email":..}.
	 */
	public static void getFacebookAccountId() {
		// Static so the engine can call it without an instance; the login itself starts on the UI
		// thread.
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginListener listener = new LoginListener() {
					@Override
					public void loginSucceeded(String token, String name, String email) {
						JSONObject userInfo = new JSONObject();
						try {
							// A JSONException is ignored, so userInfo may lack a field.
							userInfo.put("name", name).put("email", email);
						} catch (JSONException e) {}
						// The access token is read from the active session at the moment login
						// succeeds.
						facebookAccountIdCallback(true, token, Session.getActiveSession().getAccessToken(), userInfo.toString());
					}

					@Override
					public void loginFailed(Response response, Exception e) {
						// The failure text is the exception's when present, else the response's.
						facebookAccountIdCallback(false, "", "", String.valueOf(e != null ? e : response));
					}

					@Override
					public void loginCancelled() {
						facebookAccountIdCallback(false, "", "", "cancelled");
					}
				};
				// No helper, or a login that returns false, is reported at once as "Not
				// installed".
				if (mFBLoginHelper == null || !mFBLoginHelper.login(listener)) {
					facebookAccountIdCallback(false, "", "", "Not installed");
				}
			}
		});
	}

	private static void facebookAccountIdCallback(final boolean result, final String accId, final String token, final String userInfo) {
		// Goes through the static helper, so the callbacks post without needing an activity
		// reference.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeGetFacebookAccountIdCallback(result, accId, token, userInfo);
			}
		});
	}
}
