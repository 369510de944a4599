package com.zallarix.shenwu;

/**
 * Offers the home-screen shortcut, named after the app and with its icon, through
 * GameActivity.instance2.
 */
final class AppNotifyRunnable implements Runnable
{
	public void run() 
	{
		GameActivity.instance2.createShortcut(GameActivity.instance2.getString(R.string.app_name),R.drawable.icon);
	}
}
