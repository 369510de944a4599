package com.zallarix.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the client of the maker's device-info provider app (outside code). The app
 * publishes the info in its content provider (column "info"); asked, it fetches the info and
 * then broadcasts "com.zallarix.akdeviceinfo.ACTION_INFO_GOT". A test plays the app.
 */
public class DeviceInfoHelper {
	public static final String APP_PACKAGE = "com.zallarix.akdeviceinfo";
	public static final Uri INFO_URI = Uri.parse("content://com.zallarix.akdeviceinfo.provider/info");
	public static final String ACTION_GET_INFO = "com.zallarix.akdeviceinfo.ACTION_GET_INFO";

	/**
	 * The info the app holds, or "" when the app is missing or has none yet.
	 */
	public static String getDeviceInfo(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(INFO_URI, new String[] { "info" }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String info = cursor.getString(0);
				return info == null ? "" : info;
			}
		} catch (RuntimeException e) {
			// no provider app
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Asks the app to fetch the info.
	 */
	public static void requestDeviceInfo(Context context) {
		Intent intent = new Intent(ACTION_GET_INFO);
		intent.setPackage(APP_PACKAGE);
		context.sendBroadcast(intent);
	}
}
