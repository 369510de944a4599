package com.zallarix.shenwu;

/**
 * Shows a notification titled with the app name and icon through GameActivity.instance2.
 */
final class AppNotifyRunnable implements Runnable
{
	public void run() 
	{
		GameActivity.instance2.showNotification(GameActivity.instance2.getString(R.string.app_name),R.drawable.icon);
	}
}
