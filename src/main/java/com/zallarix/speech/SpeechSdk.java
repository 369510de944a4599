package com.zallarix.speech;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Holds the activity of the voice engines and the application key that uploads send, read from
 * the manifest meta-data SPEECH_APP_KEY.
 */
public class SpeechSdk {

	static final String APP_KEY_META = "SPEECH_APP_KEY";

	private static Activity activity = null;

	static String appKey = null;

	public static void init(Activity a) {
		activity = a;
		try {
			ApplicationInfo info = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				appKey = meta.getString(APP_KEY_META);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("SpeechSdk", "no application info " + e.getMessage());
		}
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Context getContext() {
		return activity.getApplicationContext();
	}
}
