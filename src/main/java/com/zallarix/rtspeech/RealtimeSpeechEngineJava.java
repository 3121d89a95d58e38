package com.zallarix.rtspeech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.mobile.audioclient.ServiceBroadcastReceiver;
import com.zallarix.speech.ContextProvider;

public class RealtimeSpeechEngineJava 
{	
	static String logTag = "RealtimeSpeechEngineJava";
	/**
	 * A non-zero speakerId sends the speaker action, 0 the no-speaker one; 0 is always returned.
	 */
	public static int static_rtSwitchSpeaker(int speakerId)
	{
		Log.d(logTag,"static_rtSwitchSpeaker "+speakerId);	
		sendAction(speakerId != 0 ? ServiceBroadcastReceiver.ACTION_RESUME_PLAY_SWITCH_SPEAKER : ServiceBroadcastReceiver.ACTION_RESUME_PLAY_SWITCH_NO_SPEAKER);
		return 0;
	}
	/**
	 * @param hostIp 服务器IP
	 * @param hostPort 服务器端口
	 * @param userName 用户的用户名
	 * @param userChannelServerId  用户的渠道区ID
	 * @param userGameServerId  用户的游戏区ID
	 * @param userChannelId 用户的在讨论组或则战队的 唯一Id
	 * @param userChannelPasscord 用户的权限密码
	 */
	public static int static_rtStartSpeech(String hostIp,int hostPort, int recvHostPort,String userName, int userChannelServerId,int userGameServerId,int userChannelId,String userChannelPasscord)
	{
		// recvHostPort is never put into the bundle. The returned 0 only means the ACTION_START
		// ordered broadcast was sent, not that a receiver accepted it. Bundle keys differ from the
		// parameter names ("channelServerId", "passcord").
		Log.d(logTag,"static_rtStartSpeech new 5");
		
		Intent speechIntent = new Intent();
		speechIntent.setAction(ServiceBroadcastReceiver.ACTION_START);
		Bundle bundle = new Bundle();
		bundle.putString("hostIp", hostIp);
		bundle.putInt("hostPort", hostPort);
		bundle.putString("userName", userName);
		bundle.putInt("channelServerId", userChannelServerId);
		bundle.putInt("gameServerId", userGameServerId);
		bundle.putInt("channelId", userChannelId);
		bundle.putString("passcord", userChannelPasscord);
		speechIntent.putExtras(bundle);
		ContextProvider.getContext().sendOrderedBroadcast(speechIntent,null);
		return 0;
	}
	
	/**
	 * The record calls send their action and return 0, while the play calls below only log and return -1.
	 */
	public static int static_rtResumeRecord()
	{
		Log.d(logTag,"static_rtResumeRecord ");
		sendAction(ServiceBroadcastReceiver.ACTION_RESUME_RECORD);
		return 0;
	}
	
	public static int static_rtPauseRecord()
	{
		Log.d(logTag,"static_rtPauseRecord ");
		sendAction(ServiceBroadcastReceiver.ACTION_PAUSE_RECORD);
		return 0;
	}
	
	public static int static_rtResumePlay()
	{
		Log.d(logTag,"static_rtResumePlay ");
		
		return -1;
	}
	
	public static int static_rtPausePlay()
	{
		Log.d(logTag,"static_rtPausePlay ");
		
		return -1;
	}
	
	public static int static_rtStopSpeech()
	{
		Log.d(logTag,"static_rtStopSpeech ");
		// ACTION_STOP goes out with an empty bundle, and 0 is returned whatever the receivers do.
		Intent speechIntent = new Intent();
		speechIntent.setAction(ServiceBroadcastReceiver.ACTION_STOP);
		Bundle bundle = new Bundle();
		speechIntent.putExtras(bundle);
		ContextProvider.getContext().sendOrderedBroadcast(speechIntent,null);
		return 0;
	}

	// sends action as an ordered broadcast with an empty bundle, as static_rtStopSpeech does
	static void sendAction(String action)
	{
		Intent speechIntent = new Intent();
		speechIntent.setAction(action);
		speechIntent.putExtras(new Bundle());
		ContextProvider.getContext().sendOrderedBroadcast(speechIntent,null);
	}
}
