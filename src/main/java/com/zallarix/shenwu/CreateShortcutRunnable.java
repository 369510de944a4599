package com.zallarix.shenwu;

/**
 * Offers the home-screen shortcut, named after the app and with its icon, through
 * GameActivity.instance.
 */
final class CreateShortcutRunnable implements Runnable
{
	public void run() 
	{
		GameActivity.instance.createShortcut(GameActivity.instance.getString(R.string.app_name),R.drawable.icon);
	}
}
