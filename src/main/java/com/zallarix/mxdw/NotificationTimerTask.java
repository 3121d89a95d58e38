/*
 * Drives DYNotificationService on each timer tick: it ends background mode five minutes after it
 * began and calls checkNotifications at most every three minutes, using the service's shared time
 * fields.
 */
package com.zallarix.mxdw;

import android.util.Log;

import java.util.TimerTask;

class NotificationTimerTask extends TimerTask
		{
	final DYNotificationService service;

	NotificationTimerTask(DYNotificationService service) {
		this.service = service;
	}
	
	@Override
	public void run() {

		int curTime = (int)(System.currentTimeMillis() / 1000);  
		if ( service.inBackground ) {
			if ( service.backgroundStart + 5 * 60 <= curTime ) {
				service.inBackground = false;
				Log.d("System.out","Background Run stop!");
				service.backgroundStart = curTime;
			}
		}
		
		// With lastReminderTime at 0, the first tick checks at once.
		if ( service.lastReminderTime + 3 * 60 <= curTime ) {
			service.checkNotifications(curTime);
			service.lastReminderTime = curTime;
		}
		
		if ( service.lastSyncTime + 5 * 60 <= curTime ) {
			service.lastSyncTime = curTime;
		}
	}
}
