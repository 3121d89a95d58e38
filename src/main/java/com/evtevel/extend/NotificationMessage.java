/*
 * Holds one local notification as public fields: texts, fire time, repeat value, sound choice and
 * tag. It is Serializable with a fixed serialVersionUID, so it can be written with Java
 * serialization and read back.
 */
package com.evtevel.extend;

import java.io.Serializable;

// A local notification: fireTime is in epoch seconds, tag is its id
public class NotificationMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String message;
	public long fireTime;
	public int repeat;
	public boolean useCustomSound;
	public String sound;
	public int tag;

	public NotificationMessage() {
	}

	public NotificationMessage(String title, String message, long fireTime,
			int repeat, boolean useCustomSound, String sound, int tag) {
		this.title = title;
		this.message = message;
		this.fireTime = fireTime;
		this.repeat = repeat;
		this.useCustomSound = useCustomSound;
		this.sound = sound;
		this.tag = tag;
	}
}
