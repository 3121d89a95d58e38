/*
 * Android service that owns the voice call. onStartCommand switches on the CommandType extra that
 * ServiceBroadcastReceiver sets. CT_START creates the AudioClient once, copies the connection
 * extras into fields and starts the call. Mute and speaker commands are forwarded only once a
 * client exists. onDestroy resets the counters and ends the call on a StopCallThread. Binding
 * returns a LocalBinder that holds this service.
 */
package com.zallarix.mobile.audioclient;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
	
	static String TAG = "MyService";
	
	/**
	 * Static counters used only in log lines; onDestroy resets both, so the next service instance
	 * counts from 1.
	 */
	static int createCount = 0;
	static int startCommandCount = 0;
	//-----------------------------------------------------------------------------------------------
	// 开启实时语音需要的相关参数
	//-----------------------------------------------------------------------------------------------
	private String hostIp;
	private int    hostPort;
	private String userName;
	private int    channelServerId;
	private int    gameServerId;
	private int    channelId;
	private String passcord;

	private Binder binder = new LocalBinder(this);
	
	/**
	 * Package-visible so StopCallThread can reach it; it stays null until the first CT_START
	 * command.
	 */
	AudioClient audioClient = null;

	private void initData(Intent intent) {
		// Intents from the receiver always carry extras, because CommandType is added to them.
		// Absent keys read as null strings or 0 ints.
		Bundle bdle = intent.getExtras();
		hostIp = bdle.getString("hostIp");
		hostPort = bdle.getInt("hostPort");
		userName = bdle.getString("userName");
		channelServerId = bdle.getInt("channelServerId");
		gameServerId = bdle.getInt("gameServerId");
		channelId = bdle.getInt("channelId");
		passcord = bdle.getString("passcord");
		Log.e(TAG, "hostIp :" + hostIp 
				+ " hostPort:" + hostPort
				+ " userName:" + userName 
				+ " channelServerId:" + channelServerId 
				+ " gameServerId:" + gameServerId
				+ " channelId:" + channelId
				+ " passcord:" + (passcord == null ? "null" : "***")
				);
	}

	private void startRealTimeVoice() {
		
		Log.e(TAG, "initData startRealTimeVoice hostIp :" + hostIp 
				+ " hostPort:" + hostPort
				+ " userName:" + userName 
				+ " channelServerId:" + channelServerId 
				+ " gameServerId:" + gameServerId
				+ " channelId:" + channelId
				+ " passcord:" + (passcord == null ? "null" : "***")
				);
		// The host text is converted by IpUtil, so a null host or one without four dotted parts
		// arrives as 0.
		audioClient.startCallForGame(IpUtil.getIpLongFromString(hostIp),
				hostPort,
				0,
				userName,
				channelServerId,
				gameServerId,
				channelId,
				passcord);
	}

	private void initClient(){
		// A repeated CT_START reuses the existing client, so native init and config loading happen
		// once per service instance.
		if(audioClient!=null){
			Log.e(TAG, "initClient 0");
			return;
		}else{
			Log.e(TAG, "initClient 1");
			audioClient = new AudioClient(this);
			audioClient.init();
			audioClient.setListener(new ServiceCallback(this));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		createCount += 1;
		Log.e(TAG, "MyService onCreate "+createCount);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "MyService onDestroy");
		// Resets both counters so a recreated service logs from 1 again.
		createCount = 0;
		startCommandCount = 0;
		super.onDestroy();
		// The stop runs on a new thread after super.onDestroy; the thread itself checks for a
		// missing client.
		new StopCallThread(this).start();
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startCommandCount += 1;
		Log.e(TAG, "MyService onStartCommand "+startCommandCount);
		
		// Intents without CommandType get -1, which reaches the default branch and does nothing.
		int commandType = intent.getIntExtra("CommandType" , -1);
		
		Log.e(TAG, "MyService onStartCommand 2 "+commandType);
		
		switch(commandType)  {
		case ServiceBroadcastReceiver.CT_START:
				this.initClient();
				//-----------------------------------------------------------------------
				// 得到数据
				//-----------------------------------------------------------------------
				this.initData(intent);
				this.startRealTimeVoice();
			break;
			
		case ServiceBroadcastReceiver.CT_PAUSE_RECORD:
			if (audioClient != null)
				audioClient.switchMute(true);
			break;
			
		case ServiceBroadcastReceiver.CT_RESUME_RECORD:
			if (audioClient != null)
				audioClient.switchMute(false);
			break;
			
		// Pause-play and resume-play are accepted but have no effect.
		case ServiceBroadcastReceiver.CT_PAUSE_PLAY:
			break;
			
		case ServiceBroadcastReceiver.CT_RESUME_PLAY:
			break;
			
		case ServiceBroadcastReceiver.CT_RESUME_PLAY_SWITCH_SPEAKER:
			if (audioClient != null)
				audioClient.switchSpeaker(true);
			break;
			
		case ServiceBroadcastReceiver.CT_RESUME_PLAY_SWITCH_NOSPEAKER:
			if (audioClient != null)
				audioClient.switchSpeaker(false);
			break;
			
		default:
			break;
		}
		
		// Not sticky, so the system does not recreate the service after killing it unless a new
		// start request arrives.
		return START_NOT_STICKY;
	}
}
