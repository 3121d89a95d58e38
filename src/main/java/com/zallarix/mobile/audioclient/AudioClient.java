/*
 * Java front end for a native voice-call library, loaded once by the static block. The constructor
 * reads key=value audio settings from a config file and then rewrites that file with the settings
 * now in effect. startCallForGame pushes those settings into the native side and then starts the
 * call. switchSpeaker, switchMute and stopCall act on the running session. MyService calls init
 * after construction and before startCallForGame, and the configuration fields are the state
 * shared by loading, starting and speaker switching.
 */
package com.zallarix.mobile.audioclient;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.evtevel.lib.Cocos2dxHelper;

public class AudioClient {
	
	static String TAG = "AudioClient";
	
	static {
		 try {
			 // Runs when the class is first loaded, so the native methods below are bound before
			 // any instance exists.
			 System.loadLibrary("dymediasdk");
			 Log.i("ALLTAG", "dymediasdk so load");
			 
	      } catch (Exception e) {

	      }
	}
	
	/*===========================================================================
	 * FUNCTION    onInit
	 *
	 * DESCRIPTION 
	 *  用来进行初始化
	 *
	 * RETURN VALUE
	 *    None
	 *===========================================================================*/
	private native void onInit();
		 
	/*===========================================================================
	 * FUNCTION    onStartForGame
	 *
	 * DESCRIPTION 
	 *  开始进行语音通话服务
	 * Parameters:
	 *	callId,
	 *	hostIp,
	 *	hostPort,
	 *	openId,
	 *	gameServerId,
	 *	channelServerId,
	 *	channelId,
	 *	passcord,
	 *	codecType
	 * RETURN VALUE
	 *    None
	 *===========================================================================*/
	private native void onStartForGame(long callId, int hostIp, int hostPort, String openId, int gameServerId,
			int channelServerId, int channelId, String passcord, int codecType);
	
	/*===========================================================================
	 * FUNCTION    onSwitchMute
	 *
	 * DESCRIPTION 
	 *  设置是否静音
	 *
	 * RETURN VALUE
	 *    None
	 *===========================================================================*/
	private native  void onSwitchMute (boolean mute);
	
	/*===========================================================================
	 * FUNCTION    onStop
	 *
	 * DESCRIPTION 
	 *  结束语音服务
	 *
	 * RETURN VALUE
	 *    None
	 *===========================================================================*/
	private native  void onStop ();
	
	/*===========================================================================
	 * FUNCTION    SetAgcParam
	 *
	 * DESCRIPTION 
	 *  设置 AGC 的模式和一些与模式对应的参数
	 *
	 * RETURN VALUE
	 *    None
	 *===========================================================================*/
	private native void SetAgcParam (int agcMode, int compressionGain);
	
	/*===========================================================================
	 * FUNCTION    SetAecmParam
	 *
	 * DESCRIPTION 
	 *  设置 AEC 的一些参数
	 *
	 * RETURN VALUE
	 *    None
	 *===========================================================================*/
	private native void SetAecmParam (int routingMode, boolean enableComfortNoise, boolean UseFixdelay, int delay);
	
	/**
	 * More native audio-processing setters; startCallForGame calls each one with its matching
	 * configuration field.
	 */
	private native void setHighPassParam(boolean enable);
	private native void setNsParam(int level);
	private native void setVadParam(int likelihood);
	
	/**
	 * Used only to reach the AudioManager in switchSpeaker; a null context makes that method log
	 * and do nothing else.
	 */
	private Context context;
	private CallListener listener;
	
	/**
	 * loadConfig runs here, so the configuration fields hold the file's values before init or
	 * startCallForGame can run.
	 */
	public AudioClient(Context context) {
		this.context = context;
		this.loadConfig();
	}
	
	public void init() {
		this.onInit();
	}
	

	public void startCallForGame(long callId, int hostIp,
			int hostPort, String openId, int gameServerId, int channelServerId,
			int channelId, String passcord) {
		
		// The passcode is masked in the log: a null one prints "null" and any other value prints
		// asterisks.
		Log.d(TAG, "startCallForGame " +callId+","
			+hostIp+","
			+hostPort+","
			+openId+","
			+gameServerId+","
			+channelServerId+","
			+channelId+","
			+(passcord == null ? "null" : "***")
			);
		
		// The processing settings go in before onStartForGame, so the native session starts with
		// them; codecType travels only with the start call itself.
		this.SetAgcParam(agc_mode, agc_capture_level);
		this.SetAecmParam(aecm_routing_mode, aecm_enable_comfort_noise, aecm_use_fixdelay, aecm_delay);
		this.setHighPassParam(high_pass_enable);
		this.setNsParam(ns_level);
		this.setVadParam(vad_likelihood);
		
		this.onStartForGame(callId, hostIp, 
						hostPort, openId, gameServerId, channelServerId, channelId, passcord, codecType);
	}
	
	
	public void setListener(CallListener listener) {
		this.listener = listener;
	}
	
	public void switchSpeaker(boolean isSpeaker) {
		Log.d(TAG, "switchSpeaker "
			+context
			);
		if (this.context != null)
		{
			AudioManager audioMan = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
			// Communication mode is set before the speakerphone toggle, so the route change
			// applies to call audio.
			audioMan.setMode(AudioManager.MODE_IN_COMMUNICATION);  
			audioMan.setSpeakerphoneOn(isSpeaker);
			
			// Echo-control routing is switched to 3 for the speaker and 1 for the earpiece, which
			// replaces the configured aecm_routing_mode. The other AEC fields are sent again
			// unchanged. For example, switchSpeaker(true) sends (3, true, true, 230) under the
			// defaults.
			SetAecmParam(isSpeaker?3:1, aecm_enable_comfort_noise, aecm_use_fixdelay, aecm_delay);
			
			Log.d("ALLTAG", "AudioManager set speaker phone " + (isSpeaker?"YES":"NO"));
		}
	}
	
	public void stopCall() {
		Log.d(TAG, "stopCall "
				);
		this.onStop();
	}
	
	public void switchMute(boolean mute) {
		
		Log.d(TAG, "switchMute "
				);
		this.onSwitchMute(mute);
	}
	
	/*/////////////////////////////////////////////////////////////////////////////////////
	//                        语音客户端配置项，可以动态调整的
	////////////////////////////////////////////////////////////////////////////////////*/
	private int agc_mode 					= 0;
	/**
	 * These defaults apply when the config file is missing or lacks a key. loadConfig overwrites
	 * them from the file, and startCallForGame and switchSpeaker read them.
	 */
	private int agc_capture_level			= 20;
	private int aecm_routing_mode			= 1;
	private boolean aecm_enable_comfort_noise 	= true;
	private boolean aecm_use_fixdelay 			= true;
	private int	aecm_delay = 230;
	
	private int ns_level = 2;
	private boolean high_pass_enable = true;
	private int vad_likelihood = 2;
	
	/**
	 * Stored in the file under the key codec_type, not under the field's own name.
	 */
	private int codecType = 40;
	
	/**
	 * 保存配置文件
	 * @param bfw
	 * @throws IOException 
	 */
	private void saveConfig(BufferedWriter bfw) throws IOException {
		// Writes one key=value line per setting, spelled exactly as applyConfigLine matches them,
		// so a saved file reads back to the same values. Booleans are written as the literals true
		// and false.
		bfw.write("agc_mode=" + agc_mode + "\n");
		bfw.write("agc_capture_level=" + agc_capture_level + "\n");
		bfw.write("aecm_routing_mode=" + aecm_routing_mode + "\n");
		bfw.write("aecm_enable_comfort_noise=" + (aecm_enable_comfort_noise?"true":"false") + "\n");
		bfw.write("aecm_use_fixdelay=" + (aecm_use_fixdelay?"true":"false") + "\n");
		bfw.write("aecm_delay=" + aecm_delay + "\n");
		bfw.write("high_pass_enable=" + (high_pass_enable?"true":"false") + "\n");
		bfw.write("ns_level=" + ns_level + "\n");
		bfw.write("vad_likelihood=" + vad_likelihood + "\n");
		bfw.write("codec_type=" + codecType + "\n");
	}
	
	/**
	 * 应用配置文件中的一行
	 * @param lineSplit
	 */
	private void applyConfigLine(String[] lineSplit) {
		// Element 0 is the key and element 1 the value, and any further elements are ignored. Key
		// matching is exact and case-sensitive, so "agc_mode = 3" yields the key "agc_mode " with
		// a trailing space, which matches nothing. Unknown keys and empty lines are ignored. A
		// line without "=" has no element 1 and throws IndexOutOfBoundsException, and a
		// non-numeric integer value throws NumberFormatException; loadConfig catches both. For
		// booleans, any value other than exactly "true" sets false. For example, "aecm_delay=150"
		// sets aecm_delay to 150.
		if(lineSplit[0].equals("agc_mode")) {
			this.agc_mode = Integer.valueOf(lineSplit[1]);
		}else if(lineSplit[0].equals("agc_capture_level")) {
			this.agc_capture_level = Integer.valueOf(lineSplit[1]);
		}else if(lineSplit[0].equals("aecm_routing_mode")) {
			this.aecm_routing_mode = Integer.valueOf(lineSplit[1]);
		}else if(lineSplit[0].equals("aecm_enable_comfort_noise")) {
			this.aecm_enable_comfort_noise = lineSplit[1].equals("true");
		}else if(lineSplit[0].equals("aecm_use_fixdelay")) {
			this.aecm_use_fixdelay = lineSplit[1].equals("true");
		}else if(lineSplit[0].equals("aecm_delay")) {
			this.aecm_delay = Integer.valueOf(lineSplit[1]);
		}else if(lineSplit[0].equals("high_pass_enable")) {
			this.high_pass_enable = lineSplit[1].equals("true");
		}else if(lineSplit[0].equals("ns_level")) {
			this.ns_level = Integer.valueOf(lineSplit[1]);
		}else if(lineSplit[0].equals("vad_likelihood")) {
			this.vad_likelihood = Integer.valueOf(lineSplit[1]);
		}else if(lineSplit[0].equals("codec_type")) {
			this.codecType = Integer.valueOf(lineSplit[1]);
		}
	}
	
	private void loadConfig() {
		
		// The path is plain string concatenation, so sResourcePath must already end with a
		// separator for the file to sit in its ini folder.
		File file = new File(Cocos2dxHelper.sResourcePath + "ini/mediaSDK.cfg");
		if (file.exists()) {
			try (BufferedReader bfr = new BufferedReader(new FileReader(file))) {
				String line = null;
				while((line = bfr.readLine()) != null) {
					line = line.trim();
					// A trimmed line such as "ns_level=3" splits into ["ns_level", "3"].
					String[] lineSplit = line.split("=");
					if (lineSplit != null) {
						try {
							// The catch is per line, so one bad line keeps its old setting and
							// reading continues with the next line.
							this.applyConfigLine(lineSplit);
						} catch (IndexOutOfBoundsException | NumberFormatException e) {
							// a key without a usable value keeps its current setting
						}
					}
				}
			} catch (FileNotFoundException e) {
				// On a read error, settings applied from earlier lines remain, and the rewrite
				// below still runs.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// 写回当前配置
		try {
			// createNewFile does nothing when the file exists. FileWriter then truncates the file
			// and saveConfig writes all ten keys, so missing keys appear with their current values
			// and unknown or bad lines are dropped. Any IOException, such as a missing ini folder,
			// is swallowed and leaves the in-memory settings in effect.
			file.createNewFile();
			try (BufferedWriter bfw = new BufferedWriter(new FileWriter(file))) {
				this.saveConfig(bfw);
			}
		} catch (IOException e) {
			
		}
		
	}
}
