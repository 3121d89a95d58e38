/*
 * Turns broadcast action strings into requests for MyService. Every action except stop copies all
 * incoming extras into a new intent for the service, adds a CommandType integer and calls
 * startService. The stop action calls stopService, whose onDestroy ends the call. Actions are
 * matched case-insensitively, and an intent with a null or unknown action matches no branch and
 * does nothing.
 */
package com.zallarix.mobile.audioclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceBroadcastReceiver extends BroadcastReceiver {
	
	static String TAG = "ServiceBroadcastReceiver";
	
	/**
	 * Command codes read by MyService.onStartCommand; each one is paired with exactly one action
	 * branch below.
	 */
	public static final int CT_START = 0;
	public static final int CT_PAUSE_RECORD = 2;
	public static final int CT_RESUME_RECORD = 3;
	public static final int CT_PAUSE_PLAY = 4;
	public static final int CT_RESUME_PLAY = 5;
	public static final int CT_RESUME_PLAY_SWITCH_SPEAKER = 6;
	public static final int CT_RESUME_PLAY_SWITCH_NOSPEAKER = 7;
	
	/**
	 * The constant sits on the left of equalsIgnoreCase, so a null action returns false instead of
	 * throwing.
	 */
	public static String ACTION_START = "ActionServiceStart";
	public static String ACTION_STOP = "ActionServiceStop";
	public static String ACTION_PAUSE_RECORD = "ActionServicePauseRecord";
	public static String ACTION_RESUME_RECORD = "ActionServiceResumeRecord";
	public static String ACTION_PAUSE_PLAY = "ActionServicePausePlay";
	public static String ACTION_RESUME_PLAY = "ActionServiceResumePlay";
	public static String ACTION_RESUME_PLAY_SWITCH_SPEAKER = "ActionServiceResumePlaySwitchSpeaker";
	public static String ACTION_RESUME_PLAY_SWITCH_NO_SPEAKER = "ActionServiceResumePlaySwitchNOSpeaker";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		Log.d(TAG, "onReceive " + action);
		
		if (ACTION_START.equalsIgnoreCase(action)) {
			
			Intent itt = new Intent(context, MyService.class);
			// Copies parameters such as hostIp, hostPort and passcord so that MyService.initData
			// can read them from the new intent.
			itt.putExtras(intent);
			// Added after the copy, so it replaces any CommandType the incoming broadcast may
			// carry.
			itt.putExtra("CommandType", CT_START);
			// Creates the service if needed; every call reaches onStartCommand, including calls to
			// a running service.
			context.startService(itt);
		}else if (ServiceBroadcastReceiver.ACTION_PAUSE_RECORD.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			itt.putExtras(intent);
			itt.putExtra("CommandType", CT_PAUSE_RECORD);
			context.startService(itt);
		}else if (ServiceBroadcastReceiver.ACTION_RESUME_RECORD.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			itt.putExtras(intent);
			itt.putExtra("CommandType", CT_RESUME_RECORD);
			context.startService(itt);
		}else if (ServiceBroadcastReceiver.ACTION_PAUSE_PLAY.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			itt.putExtras(intent);
			itt.putExtra("CommandType", CT_PAUSE_PLAY);
			context.startService(itt);
		}else if (ServiceBroadcastReceiver.ACTION_RESUME_PLAY.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			itt.putExtras(intent);
			itt.putExtra("CommandType", CT_RESUME_PLAY);
			context.startService(itt);
		}else if (ServiceBroadcastReceiver.ACTION_RESUME_PLAY_SWITCH_SPEAKER.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			itt.putExtras(intent);
			itt.putExtra("CommandType", CT_RESUME_PLAY_SWITCH_SPEAKER);
			context.startService(itt);
		}else if (ServiceBroadcastReceiver.ACTION_RESUME_PLAY_SWITCH_NO_SPEAKER.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			itt.putExtras(intent);
			itt.putExtra("CommandType", CT_RESUME_PLAY_SWITCH_NOSPEAKER);
			context.startService(itt);
		}else if (ACTION_STOP.equalsIgnoreCase(action)) {
			Intent itt = new Intent(context, MyService.class);
			// No extras or CommandType are needed here, because stopping the service runs its
			// onDestroy, which stops the call on a background thread.
			context.stopService(itt);
		}
	}

}
