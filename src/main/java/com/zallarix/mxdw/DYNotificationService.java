/*
 * Schedules local notifications for the game from a background service and keeps them in shared
 * preferences so a later run can restore them. GameActivity sends intents whose start type selects
 * an action in onStart: add, remove one, remove all, or switch between foreground and background
 * polling. Each message is stored under four keys suffixed with its tag, and the underscore-joined
 * list of tags is kept under NOTIFICATION_TAGS; loadNotifications rebuilds the static list from
 * those keys. A Timer runs NotificationTimerTask, which calls checkNotifications to post messages
 * whose fire time has passed and then reschedule or drop them by their repeat code.
 */
package com.zallarix.mxdw;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.evtevel.extend.NotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.evtevel.lib.Cocos2dxActivity;

public class DYNotificationService extends Service
{
	/**
	 * Static, so the list outlives a single service instance in the same process; every add goes
	 * through addNotification, which keeps each tag at most once.
	 */
	private static List<NotificationMessage> notifications = new ArrayList<NotificationMessage>();
	/**
	 * Replaced on every startTimer call and cancelled in onDestroy.
	 */
	private Timer timer = null;
	public DYNotificationService()
	{
	}
	
	public DYNotificationService(Context context)
	{

	}
	
	@Override	
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; every command arrives as a started intent in
		// onStart.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Restores persisted messages before the first tick, so the timer sees messages saved by
		// an earlier run.
		loadNotifications();
		Log.d("System.out","DYServive onCreate()" + notifications.size());
		// Foreground-rate polling: the first tick runs at once, then one every 60 seconds.
		startTimer(60);
	}

	@Override
	public void onDestroy()
	{
		if (null != timer)
		{
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.d("System.out","DYServive onStart()" + notifications.size());
		if (null != intent) 
		{
			// When this is still true after the switch and notify is set, that message and the
			// whole tag list are written back to preferences.
			boolean needRecordAll = true;
			NotificationMessage notify = null;
			// A missing extra reads as 0, the same as SERVICE_START_FROM_INIT.
			int type = intent.getIntExtra(GameActivity.SERVICE_START_TYPE, 0);
			switch (type) 
			{
				case GameActivity.SERVICE_START_FROM_INIT:
				case GameActivity.SERVICE_START_FROM_GAME:
					if (notifications.size() > 0) {
						// The newest message is the one re-saved below; if the list is empty it is
						// reloaded from preferences instead, and nothing is re-saved because that
						// data came from there.
						notify = notifications.get(notifications.size() - 1);
					} else {
						loadNotifications();
						needRecordAll = false;
					}
					break;
				case GameActivity.SERVICE_ADD_MSG_FROM_GAME:
					// The message arrives as a Serializable extra under the activity-name key;
					// addNotification replaces any message with the same tag.
					notify = (NotificationMessage) intent.getSerializableExtra(GameActivity.MAIN_ACTIVITY_NAME);
					if (null != notify) {
						addNotification(notify);
					}
					break;
				case GameActivity.SERVICE_DESTORY_ACTIVITY:
					if (notifications.size() > 0) {
						notify = notifications.get(notifications.size() - 1);
					} else {
						loadNotifications();
						needRecordAll = false;
					}
					// Handled like a move to the background: poll every 10 seconds starting now.
					inBackground = true;
					backgroundStart = (int)(System.currentTimeMillis() / 1000);
					startTimer(10);
					break;
				case GameActivity.SERVICE_REMOVE_NOTIF_MSG:
					// A missing tag extra reads as 0.
					int removeTag = intent.getIntExtra(GameActivity.SERVICE_REMOVE_TAG, 0);
					removeNotification(removeTag);
					String removeTagStr = "";
					try 
					{
						removeTagStr = String.valueOf(removeTag);
					} 
					catch (Exception e) 
					{
						Log.d("System.out", "notifMsg toString err");
						needRecordAll = false;
					}
					if (needRecordAll && !removeTagStr.isEmpty()) {
						removeNotificationPrefs(removeTagStr);
					}
					NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
			        // Also withdraws a notification already posted with this tag as its id.
			        notificationManager.cancel(removeTag); 
					
					needRecordAll = false;
					break;
				case GameActivity.SERVICE_REMOVE_ALL_NOTIFS_MSG:
					// Clears memory, then the stored keys of every tag in the stored list, then
					// the list itself; notifications already posted stay on screen.
					notifications.clear();
					String tags = getPref(NOTIFICATION_TAGS, "");
			        if (null != tags && !tags.equals("")) {
						String[] notif_tags = tags.split("_");
						int tag_length = notif_tags.length;
						for (int i = 0;i < tag_length; i++) {
							String strTag = notif_tags[i];
							if (null != strTag && !strTag.equals("")) {
								removeNotificationPrefs(strTag);
							}
						}
						putPref(NOTIFICATION_TAGS, "");

					}
					needRecordAll = false;
					break;
				case GameActivity.SERVICE_ACTIVITY_BACKGROUND:
					// Background polling every 10 seconds; NotificationTimerTask ends this mode
					// five minutes after backgroundStart.
					inBackground = true;
					backgroundStart = (int)(System.currentTimeMillis() / 1000);
					startTimer(10);
					break;
				case GameActivity.SERVICE_ACTIVITY_FOREGROUND:
					// Back to 60-second polling.
					inBackground = false;
					backgroundStart = 0;
					startTimer(60);
					break;
			}
			
			// Stores the message's four keys and rebuilds the tag list from memory, e.g. tags 3
			// and 12 give "3_12".
			if (needRecordAll && null != notify) {
				saveNotification(notify);
				saveTags();
			}
		}
	}
	
	/**
	 * Splits the stored tag list on underscores and reads the four keys of each tag into a fresh
	 * in-memory list.
	 */
	private void loadNotifications()
	{
		notifications.clear();
		String tags = getPref(NOTIFICATION_TAGS, "");
        if (null != tags && !tags.equals("")) {
			String[] notif_tags = tags.split("_");
			int tag_length = notif_tags.length;
			for (int i = 0;i < tag_length; i++) {
				String strTag = notif_tags[i];
				if (null != strTag && !strTag.equals("")) {
					int tag = 0;
					try 
					{
				        // A tag that is not an integer is skipped.
				        tag = Integer.parseInt(strTag);
                    } 
					catch (NumberFormatException e) 
					{
				        Log.d("System.out", "strTag:" + strTag + "parse to int error");
						continue;
                    }
                    String title = getPref("notify_title_" + strTag, "");

                    String message = getPref("notify_msg_" + strTag, "");
                    // A tag with no stored message is skipped, so tags whose keys were deleted are
                    // ignored; an empty title is accepted.
                    if (null == message || message.equals("")) {
	                    continue;
                    }
                    String time = getPref("notify_time_" + strTag, "");
                    long t;
                    // A missing or unparsable fire time falls back to now in seconds, so the
                    // message becomes due at a later check.
                    if (null != time && !time.equals("")) {
                    	try 
                    	{
				        	t = Long.parseLong(time);
                        } 
                    	catch (NumberFormatException e) 
                    	{
				        	t = System.currentTimeMillis() / 1000;
                        }
                    } else {
                    	t = System.currentTimeMillis() / 1000;
                    }
					String settingRepeat = getPref("notify_repeat_" + strTag, "");
					// A missing or unparsable repeat stays 0, which checkNotifications treats as
					// fire once.
					int repeat = 0;
					if (null != settingRepeat && !settingRepeat.equals("")) {
						try
						{
							repeat = Integer.parseInt(settingRepeat);
						}
						catch (NumberFormatException e)
						{

						}
					}
                    
					NotificationMessage notify = new NotificationMessage(title, message, t, repeat, true, "", tag);
					// Going through addNotification means a tag listed twice keeps only its last
					// occurrence.
					addNotification(notify);
            	}
            }
		}
	}
	
	/**
	 * Runs NotificationTimerTask at once and then every interval seconds on a new timer; e.g. 10
	 * gives a 10000 ms period.
	 */
	private void startTimer(float interval)
	{
		if (null != timer)
		{
			timer.cancel();
			timer.purge();
		}
		// true makes the timer thread a daemon, so it does not keep the process alive by itself.
		timer = new Timer(true);
		timer.schedule(new NotificationTimerTask(this), 0, (long)(1000 * interval));
	}

	/**
	 * Removes the first entry with the given tag; since tags are kept unique that is the only one.
	 */
	private void removeNotification(int tag)
	{
		if (notifications.size() > 0) {
			int length = notifications.size();
			for ( int i = 0; i < length; i++ ) {
				if ( notifications.get(i) != null && tag == notifications.get(i).tag ) {
					notifications.remove(i);
					// Stopping right after the removal also keeps the loop from reading past the
					// shortened list, as length was taken beforehand.
					break;
				}
			}
		}
	}

	/**
	 * Writes the in-memory tags in list order, joined by underscores, or an empty string for an
	 * empty list; e.g. tags 7 and 9 give "7_9".
	 */
	private void saveTags()
	{
		int size = notifications.size();
		if ( size == 0 ) {
			putPref(NOTIFICATION_TAGS, "");
		} else {
			String fileTags = "";
			for ( int i = 0; i < size; i++ ) {
				NotificationMessage notifMsg = notifications.get(i);
				if ( notifMsg != null ) {
					String tagStr = "";
					try 
					{
						tagStr = String.valueOf(notifMsg.tag);
					} 
					catch (Exception e) 
					{
						Log.d("System.out", "notifMsg toString err");
						continue;
					}				
					// The separator goes only between tags, never in front of the first.
					if ( !fileTags.isEmpty() ) {
						fileTags = fileTags + "_";
					}
					fileTags = fileTags + tagStr;
				}
			}
			putPref(NOTIFICATION_TAGS, fileTags);
		}
	}

	/**
	 * Takes the current time in seconds from the timer task. Each message whose fire time is
	 * strictly earlier is posted unless Cocos2dxActivity.sIsForeground is set, and counts as fired
	 * either way.
	 */
	void checkNotifications(int currentTime)
	{
		if ( notifications.size() > 0 ) {
			int length = notifications.size();
			// Removals are gathered and applied after the loop, so indexes stay valid while
			// iterating.
			List<NotificationMessage> willRemoveMsgs = new ArrayList<NotificationMessage>();
			for ( int i = 0; i < length; i++ ) {
				NotificationMessage notifMsg = notifications.get(i);
				if ( notifMsg != null && notifMsg.fireTime < currentTime) {
					if ( !Cocos2dxActivity.sIsForeground ) {
						showNotification(notifMsg);
					}
					Log.d("System.out", "showNotification!");
					// Repeating notifications get a new fire time; any other repeat value fires once and is dropped.
					switch(notifMsg.repeat)
					{
						default:
							willRemoveMsgs.add(notifMsg);
							boolean needRecordAll = true;
							String tagStr = "";
							try 
							{
								tagStr = String.valueOf(notifMsg.tag);
							} 
							catch (Exception e) 
							{
								Log.d("System.out", "notifMsg toString err");
								needRecordAll = false;
							}
							if (needRecordAll) 
							{
								String fileTags = getPref(NOTIFICATION_TAGS, "");
								// Stored keys are deleted only when the tag text occurs in the
								// stored tag list.
								if (!fileTags.equals("") && fileTags.contains(tagStr)) 
								{
									removeNotificationPrefs(tagStr);
								}				
							}
							break;
						case 1:
							// Repeat codes add fixed spans to now: 1 a year of 365 days, 2 30
							// days, 3 one day, 4 one hour, 5 one minute, 6 one second, 7 one week,
							// 8 90 days; e.g. code 4 at time 1000 gives 4600.
							notifMsg.fireTime = currentTime + 365L * 24 * 60 * 60;
							saveNotification(notifMsg);
							break;
						case 2:
							notifMsg.fireTime = currentTime + 30L * 24 * 60 * 60;
							saveNotification(notifMsg);
							break;
						case 3:	
							notifMsg.fireTime = currentTime + 1L * 24 * 60 * 60;
							saveNotification(notifMsg);
							break;
						case 4:
							notifMsg.fireTime = currentTime + 1L * 60 * 60;
							saveNotification(notifMsg);
							break;
						case 5:
							notifMsg.fireTime = currentTime + 60L;
							saveNotification(notifMsg);
							break;
						case 6:
							notifMsg.fireTime = currentTime + 1;
							saveNotification(notifMsg);
							break;
						case 7:
							notifMsg.fireTime = currentTime + 1L * 7 * 24 * 60 * 60;
							saveNotification(notifMsg);
							break;
						case 8:
							notifMsg.fireTime = currentTime + 3L * 30 * 24 * 60 * 60;
							saveNotification(notifMsg);
							break;
					}
				} else {
                    Log.d("System.out", "notif not reach time!");
                }
			}
			int sizeForRemove = willRemoveMsgs.size();
			if ( sizeForRemove > 0 ) {
				saveTags();
				for ( int k = 0; k < sizeForRemove; k++ ) {
					NotificationMessage notifMsg = willRemoveMsgs.get(k);
					notifications.remove(notifMsg);
				}
			}
		} else {
			Log.d("System.out", "no push message!");
		}
	}


	/**
	 * Stores title, message, fire time and repeat under keys suffixed with the tag, e.g.
	 * notify_time_12, and each put commits on its own.
	 */
	private void saveNotification(NotificationMessage notification) {
		String tagStr = "";
		try 
		{
			tagStr = String.valueOf(notification.tag);
		} 
		catch (Exception e) 
		{
			Log.d("System.out", "notifMsg");
			return;
		}
		try {
			putPref("notify_title_" + tagStr,notification.title);
			putPref("notify_msg_" + tagStr, notification.message);
			// Numbers are stored as decimal strings, which loadNotifications parses back.
			putPref("notify_time_" + tagStr,String.valueOf(notification.fireTime));
			putPref("notify_repeat_" + tagStr,String.valueOf(notification.repeat));
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes the four keys that saveNotification writes for one tag.
	 */
	private void removeNotificationPrefs(String tagStr) {
		removePref("notify_title_" + tagStr);
		removePref("notify_msg_" + tagStr);
		removePref("notify_time_" + tagStr);
		removePref("notify_repeat_" + tagStr);		
	}

	/**
	 * An earlier message with the same tag is dropped before the new one is appended, so the newer
	 * one wins.
	 */
	private void addNotification(NotificationMessage n)
	{
		removeNotification(n.tag);
		notifications.add(n);
	}

	/**
	 * The tag doubles as the notification id, so a later post with the same tag replaces this one
	 * and cancel(tag) withdraws it. Tapping opens GameActivity in a new task, or brings forward
	 * the task already running it.
	 */
	public void showNotification(NotificationMessage notifMsg)
	{
		Notification notf = new Notification(R.drawable.icon, notifMsg.message, System.currentTimeMillis());  
        Intent notifyIntent = new Intent();  
        notifyIntent.setClassName(this,"com.zallarix.mxdw.GameActivity");
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notifyIntent.setFlags( 
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
        PendingIntent appIntent = PendingIntent.getActivity(this, 0,  
                notifyIntent, 0);  
        notf.setLatestEventInfo(this, notifMsg.title, notifMsg.message, appIntent);  
          
        // The given sound is used only when custom sound is requested and the string is non-empty;
        // otherwise the default sound is added.
        if (notifMsg.useCustomSound) {
        	if (!TextUtils.isEmpty(notifMsg.sound)) {
                notf.sound = Uri.parse(notifMsg.sound);
            } else {
                notf.defaults |= Notification.DEFAULT_SOUND;
            }
        } else {
            notf.defaults |= Notification.DEFAULT_SOUND;
        }
          
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);   
        notificationManager.notify(notifMsg.tag, notf);
	}
	/**
	 * All three preference helpers use the same private file, so keys written here are the ones
	 * getPref reads.
	 */
	public void removePref(String key) {
		SharedPreferences prefs = this.getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public void putPref(String key, String val) {
		SharedPreferences prefs = this.getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}
	
	public String getPref(String key, String defValue) {
		SharedPreferences prefs = this.getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}
	
	/**
	 * Key holding the underscore-joined tag list.
	 */
	public static final String NOTIFICATION_TAGS = "notify_all_tags";
	/**
	 * Second timestamps of the last check and the last sync tick, kept by NotificationTimerTask;
	 * starting at 0 makes the first tick run a check.
	 */
	int lastReminderTime = 0;
	int lastSyncTime = 0;
	/**
	 * Set by onStart for background and destroy events; NotificationTimerTask clears it after five
	 * minutes.
	 */
	boolean inBackground = false;
	int backgroundStart = 0;
}
