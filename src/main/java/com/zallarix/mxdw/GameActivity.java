/*
 * Hosts the game's GL view and passes game requests and lifecycle events to DYNotificationService.
 * Static methods, reached through the instance field set in onCreate, build an intent whose
 * SERVICE_START_TYPE extra names the action and start the service with it; the lifecycle callbacks
 * send start, background, foreground and destroy events the same way. Other static helpers check
 * and copy the assets listed in AssetList and return app strings by numeric id.
 */
package com.zallarix.mxdw;

import android.content.Intent;
import android.os.Bundle;

import com.zallarix.plugin.PluginWrapper;
import com.zallarix.speech.ContextProvider;
import com.evtevel.extend.NotificationMessage;

import java.io.File;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxGLSurfaceView;
import org.evtevel.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity
{
	/**
	 * The start types that DYNotificationService.onStart switches on.
	 */
	public static final int SERVICE_START_FROM_INIT = 0;
	public static final int SERVICE_START_FROM_GAME = 1;
	public static final int SERVICE_ADD_MSG_FROM_GAME = 2;
	public static final int SERVICE_DESTORY_ACTIVITY = 3;
	public static final int SERVICE_REMOVE_NOTIF_MSG = 4;
	public static final int SERVICE_REMOVE_ALL_NOTIFS_MSG = 5;
	public static final int SERVICE_ACTIVITY_BACKGROUND = 6;
	public static final int SERVICE_ACTIVITY_FOREGROUND = 7;
	/**
	 * Extra key carrying the int tag for SERVICE_REMOVE_NOTIF_MSG.
	 */
	public static final String SERVICE_REMOVE_TAG = "removeTag";
	/**
	 * Extra key holding one of the int start types above.
	 */
	public static final String SERVICE_START_TYPE = "startType";
	/**
	 * Also the extra key that carries a NotificationMessage.
	 */
	public static final String MAIN_ACTIVITY_NAME = "com.zallarix.mxdw.GameActivity";
	/**
	 * Set in onCreate; every static method here uses it, so they rely on onCreate having run.
	 */
	static GameActivity instance = null;
    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        view.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(view);
        return view;
    }
    public static void createShortCut()
    {
    	String tmpKey = "short_cut_mxdw";
    	// The stored flag lets the shortcut request run only once for the saved data; it is set
    	// before the request is posted.
    	if ( !(Cocos2dxHelper.getStringForKey(tmpKey, "")).equals("true") ) {
	    	Cocos2dxHelper.setStringForKey(tmpKey,"true");
	    	// addShortcut is run on the UI thread.
	    	instance.runOnUiThread(new ShortcutRunnable());
	    }
    }

	public static void removeAllLocalNotifications()
	{
		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		startServiceIntent.putExtra(SERVICE_START_TYPE,SERVICE_REMOVE_ALL_NOTIFS_MSG);
		instance.startService(startServiceIntent);
	}

	/**
	 * delay is in seconds from now; e.g. delay 3600 at time 1000000 gives fireTime 1003600. repeat
	 * takes the codes handled in DYNotificationService.checkNotifications.
	 */
	public static void addLocalNotification(int delay, int repeat, String title, String message,boolean useCustomSound, String sound, int tag) {

		NotificationMessage notifMsg = new NotificationMessage();
		notifMsg.tag = tag;
		notifMsg.title = title;
		notifMsg.message = message;
		long currentM = System.currentTimeMillis() / 1000;
		notifMsg.fireTime = currentM + delay;
		notifMsg.repeat = repeat;
		notifMsg.useCustomSound = useCustomSound;
		notifMsg.sound = sound;

		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		// The message goes across as a Serializable extra under the activity-name key.
		startServiceIntent.putExtra(MAIN_ACTIVITY_NAME,notifMsg);
		startServiceIntent.putExtra(SERVICE_START_TYPE, SERVICE_ADD_MSG_FROM_GAME);
		instance.startService(startServiceIntent);
	}

	public static void removeLocalNotification(int tag) {

		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		startServiceIntent.putExtra(SERVICE_START_TYPE, SERVICE_REMOVE_NOTIF_MSG);
		startServiceIntent.putExtra(SERVICE_REMOVE_TAG, tag);
		instance.startService(startServiceIntent);
	}

	/**
	 * Each send method starts the service with only a start type; startService creates the service
	 * when needed and delivers the intent to onStart.
	 */
	private void sendStartFromGame() 
	{
		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		startServiceIntent.putExtra(SERVICE_START_TYPE, SERVICE_START_FROM_GAME);
		instance.startService(startServiceIntent);
	}
	
	private void sendDestroyActivity() 
	{
		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		startServiceIntent.putExtra(SERVICE_START_TYPE, SERVICE_DESTORY_ACTIVITY);
		instance.startService(startServiceIntent);
	}
	
	private void sendActivityBackground() 
	{
		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		startServiceIntent.putExtra(SERVICE_START_TYPE, SERVICE_ACTIVITY_BACKGROUND);
		instance.startService(startServiceIntent);
	}
	
	private void sendActivityForeground() 
	{		
		Intent startServiceIntent = new Intent();
		startServiceIntent.setClass(instance, DYNotificationService.class);
		startServiceIntent.putExtra(SERVICE_START_TYPE, SERVICE_ACTIVITY_FOREGROUND);
		instance.startService(startServiceIntent);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
		// Must precede super.onCreate. The name uses slashes: "com/zallarix/mxdw/GameActivity".
		Cocos2dxHelper.setGameActivityFullName( MAIN_ACTIVITY_NAME.replace(".","/") );
        super.onCreate(savedInstanceState);
        instance = this;
        Cocos2dxHelper.retrieveAppWorkPath("com.zallarix.mxdw");
        ContextProvider.init(this);
        init(0);
        // Sent after instance is set, because the send methods use it.
        sendStartFromGame();
    }
    @Override
    protected void onDestroy() 
    {
        // Sent before super.onDestroy; it switches the service to 10-second polling.
        sendDestroyActivity();
        super.onDestroy();
    }

    
	@Override
	protected void onPause() 
	{
		super.onPause();
		// After this the service polls every 10 seconds for up to five minutes.
		sendActivityBackground();
	}

	@Override
	protected void onResume() 
	{	
		// Restores 60-second polling before the activity resumes.
		sendActivityForeground();
		super.onResume();
	}

	public static void downloadByQueueBackground(String[] downloadUrls, String localStorage, boolean retrayConnect, String title, String msg, 
		final String user, final String pass, final String manager, String[] playJobs) 
	{
		Cocos2dxHelper.downloadByQueueBackgroundInternal(downloadUrls,localStorage,retrayConnect,title,msg,user, pass, manager, R.drawable.icon,playJobs);
	}

	public static long copyAssetsToDir(String strPkgName) 
	{
        // Copies the listed assets into the Resources destination and returns the helper's long
        // result unchanged.
        return Cocos2dxHelper.copyAssetsToDirInternal(strPkgName, "Resources", AssetList.files);
	}
	
	/**
	 * Maps 0, 1 and 2 to the app name, copy message and recover message; any other id gives an
	 * empty string.
	 */
	public static String getProjectString(int id) 
	{
		String result = "";
		switch (id) {
			case 0:
				result = instance.getResources().getString(R.string.app_name);
				break;
			case 1:
				result = instance.getResources().getString(R.string.copy_msg);
				break;
			case 2:
				result = instance.getResources().getString(R.string.recover_msg);
				break;
			default:
				break;
		}

		return result;
	}

	public static boolean checkNeedCopyAssets()
	{
		// Returns true as soon as any listed path is missing, and false only when all of them
		// exist.
		for (int i = 0; i < AssetList.files.length; ++i) {
			// Joined by plain concatenation, with no separator added.
			String path = Cocos2dxHelper.sResourcePath + AssetList.files[i];
			if (!(new File(path)).exists()) {
				return true;
			}
		}

		return false;
	}
}
