package com.evtevel.extend;

import java.io.Serializable;

/**
 * A local notification the game asks for: passed to the notification service as an intent extra.
 * {@code time} is the fire time in epoch seconds; {@code tag} also serves as the notification id.
 */
public class LocalNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String message;
	public long time;
	public int repeat;
	public boolean soundEnabled;
	public String soundUri;
	public int tag;

	public LocalNotification() {
	}

	public LocalNotification(String title, String message, long time, int repeat,
			boolean soundEnabled, String soundUri, int tag) {
		this.title = title;
		this.message = message;
		this.time = time;
		this.repeat = repeat;
		this.soundEnabled = soundEnabled;
		this.soundUri = soundUri;
		this.tag = tag;
	}
}
