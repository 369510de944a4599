package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app-event logger (outside code, an analytics service): only
 * keeps whether the app is currently reported as active.
 */
public class AppEventsLogger {
	public static boolean activated = false;

	public static void activateApp(Context context) {
		activated = true;
	}

	public static void deactivateApp(Context context) {
		activated = false;
	}
}
