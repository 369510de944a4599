/*
 * Background service that keeps scheduled local notifications in a static list mirrored into the
 * "DY_pref_name" shared preferences, so they survive restarts. Each command arrives as a start
 * intent, and its startType selects start, add, remove, remove-all, or a change of timer period. A
 * daemon Timer runs BackgroundTask every 60 s while the game is in front, and every 10 s once the
 * activity is backgrounded or destroyed. showDueNotifications posts overdue entries while the game
 * is not in the foreground, moves repeating ones forward and drops one-shot ones. Preferences hold
 * title, message, time and repeat keys for each tag, plus an underscore-joined "notify_all_tags"
 * index.
 */
package com.zallarix.shenwu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.evtevel.extend.LocalNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.evtevel.lib.Cocos2dxActivity;

public class DYNotificationService extends Service
{
	private Timer timer = null;
	/**
	 * Static, so the list outlives any single service instance. onStart and the due check change
	 * it inside synchronized(this).
	 */
	private static List<LocalNotification> notifications = new ArrayList<LocalNotification>();
	int lastDueCheck = 0;
	int lastMinuteCheck = 0;
	boolean backgroundRunning = false;
	/**
	 * Epoch seconds when the activity left the foreground; 0 while it is in front.
	 */
	int backgroundRunStart = 0;

	public DYNotificationService()
	{
	}

	public DYNotificationService(Context context)
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The list is reloaded before the timer starts, because restartTimer schedules its first
		// run with no delay.
		loadNotificationsFromPrefs();
		Log.d("System.out", "DYServive onCreate()" + notifications.size());
		restartTimer(60.0f);
	}

	@Override
	public void onDestroy()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.d("System.out", "DYServive onStart()" + notifications.size());
		if (intent != null)
		{
			boolean needToSave = true;
			LocalNotification notif = null;
			synchronized (this)
			{
				// An intent without the extra is handled as SERVICE_START_FROM_INIT.
				int startType = intent.getIntExtra(
						GameActivity.SERVICE_START_TYPE,
						GameActivity.SERVICE_START_FROM_INIT);
				switch (startType)
				{
				case GameActivity.SERVICE_START_FROM_INIT:
				case GameActivity.SERVICE_START_FROM_GAME:
				{
					// If the list is already loaded, the newest entry is saved again. If it is
					// empty, the list is reloaded from preferences, and needToSave=false avoids
					// writing back what was just read.
					if (notifications.size() > 0)
					{
						notif = notifications.get(notifications.size() - 1);
					} else
					{
						loadNotificationsFromPrefs();
						needToSave = false;
					}
					break;
				}
				case GameActivity.SERVICE_ADD_MSG_FROM_GAME:
				{
					notif = (LocalNotification) intent
							.getSerializableExtra(GameActivity.MAIN_ACTIVITY_NAME);
					if (notif != null)
					{
						// addNotification first removes any entry with the same tag, so adding tag
						// 5 again replaces that entry instead of duplicating it.
						addNotification(notif);
					} else
					{
						notif = null;
					}
					break;
				}
				case GameActivity.SERVICE_DESTORY_ACTIVITY:
				{
					if (notifications.size() > 0)
					{
						notif = notifications.get(notifications.size() - 1);
					} else
					{
						loadNotificationsFromPrefs();
						needToSave = false;
					}
					// A destroyed activity also moves the service to the 10 s background period.
					backgroundRunning = true;
					backgroundRunStart = (int) (System.currentTimeMillis() / 1000);
					restartTimer(10.0f);
					break;
				}
				case GameActivity.SERVICE_REMOVE_NOTIF_MSG:
				{
					needToSave = false;
					// If the extra is missing, the tag defaults to 0.
					int removeTag = intent
							.getIntExtra(GameActivity.SERVICE_REMOVE_TAG, 0);
					removeNotification(removeTag);
					String tag = "";
					boolean isNum = true;
					try
					{
						tag = String.valueOf(removeTag);
					} catch (Exception ex)
					{
						Log.d("System.out", "notifMsg toString err");
						isNum = false;
					}
					if (isNum && !tag.isEmpty())
					{
						clearNotificationPrefs(tag);
					}

					// The shown system notification is cancelled by the same tag that
					// showNotification passes as its id.
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(removeTag);

					break;
				}
				case GameActivity.SERVICE_REMOVE_ALL_NOTIFS_MSG:
				{
					needToSave = false;
					// The in-memory list is cleared, then each tag in the index has its four keys
					// removed and the index is emptied. With an empty index, needToSave becomes
					// true but notif is still null, so nothing is written.
					notifications.clear();
					String msgs = getPref("notify_all_tags", "");
					if (msgs != null)
					{
						if(msgs.equals("")){
							needToSave = true;
							break;
						}
						String[] tags = msgs.split("_");
						for(String tag : tags)
						{
							if(tag != null && !tag.equals("")){
								clearNotificationPrefs(tag);
							}
						}
						putPref("notify_all_tags", "");
					}
					break;
				}
				case GameActivity.SERVICE_ACTIVITY_BACKGROUND:
				{
					backgroundRunning = true;
					backgroundRunStart = (int) (System.currentTimeMillis() / 1000);
					restartTimer(10.0f);
					break;
				}
				case GameActivity.SERVICE_ACTIVITY_FOREGROUND:
				{
					backgroundRunning = false;
					backgroundRunStart = 0;
					restartTimer(60.0f);
					break;
				}
				default:
					break;
				}
				// Each save writes the entry's keys, then rebuilds the tag index from the whole
				// list.
				if (needToSave && notif != null)
				{
					saveNotification(notif);
					saveNotificationTags();
				}
			}
		}
	}

	/**
	 * now and notif.time are both epoch seconds, and an entry is due only once its time is
	 * strictly before now. Due entries are posted only while Cocos2dxActivity.sIsForeground is
	 * false, but they are moved forward or dropped either way.
	 */
	void showDueNotifications(int now)
	{
		int count = 0;
		if (notifications.size() > 0)
		{
			synchronized (this)
			{
				count = notifications.size();
				List<LocalNotification> notificationsToRemove = new ArrayList<LocalNotification>();
				for (int i = 0; i < count; ++i)
				{
					LocalNotification notif = notifications
							.get(i);

					if (notif != null && notif.time < now)
					{
						if(!Cocos2dxActivity.sIsForeground)
						{
							showNotification(notif);
						}
						Log.d("System.out", "showNotification!");
						// repeat selects the next time: 1 adds 365 days, 2 adds 30 days, 3 one
						// day, 4 one hour, 5 one minute, 6 one second, 7 seven days and 8 ninety
						// days. For example, repeat 3 at now=1000 gives 87400. Any other value is
						// a one-shot: it is queued for removal and its stored keys are cleared.
						switch (notif.repeat)
						{
						case 1:
							notif.time = now + 3600L * 24 * 365;
							saveNotification(notif);
							break;
						case 2:
							notif.time = now + 3600L * 24 * 30;
							saveNotification(notif);
							break;
						case 3:
							notif.time = now + 3600L * 24;
							saveNotification(notif);
							break;
						case 4:
							notif.time = now + 3600L;
							saveNotification(notif);
							break;
						case 5:
							notif.time = now + 60L;
							saveNotification(notif);
							break;
						case 6:
							notif.time = now + 1;
							saveNotification(notif);
							break;
						case 7:
							// 自定周期
							notif.time = now + 7 * 60 * 60 * 24L;
							saveNotification(notif);
							break;
						case 8:
							// 自定周期
							notif.time = now + 90 * 60 * 60 * 24L;
							saveNotification(notif);
							break;
						default:
							notificationsToRemove.add(notif);
							String tag = "";
							boolean isNum = true;
							try
							{
								tag = String.valueOf(notif.tag);
							} catch (Exception ex)
							{
								Log.d("System.out", "notifMsg toString err");
								isNum = false;
							}
							String msgs = getPref("notify_all_tags", "");
							if (!msgs.equals(""))
							{
								if (isNum && msgs.contains(tag))
								{
									clearNotificationPrefs(tag);
								}
							}
							break;
						}
					} else
					{
						Log.d("System.out", "notif not reach time!");
					}
				}
				// Removals are collected during the scan and applied afterwards, so the indexed
				// loop over notifications does not see the list shrink.
				count = notificationsToRemove.size();
				if (count > 0) saveNotificationTags();
				for (int i = 0; i < count; ++i)
				{
					LocalNotification notif = notificationsToRemove
							.get(i);
					notifications.remove(notif);
				}
			}

		} else
		{
			Log.d("System.out", "no push message!");
		}
	}

	/**
	 * Cancels and purges the old timer, then schedules a new daemon Timer. The first run is
	 * immediate and the period is converted to milliseconds, so 10.0f gives 10000 ms.
	 */
	private void restartTimer(float timeoutSeconds)
	{
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
		}

		timer = new Timer(true);
		timer.schedule(new BackgroundTask(this), 0,
				(long) (1000.0f * timeoutSeconds));
	}

	private void addNotification(LocalNotification notif)
	{
		removeNotification(notif.tag);
		notifications.add(notif);
	}

	/**
	 * Removes only the first entry with a matching tag, then stops. Null entries are skipped.
	 */
	private void removeNotification(int tag)
	{
		if (notifications.size() > 0)
		{
			for (int j = notifications.size(), i = 0; i < j; ++i)
			{
				if ((notifications.get(i) != null)
						&& tag == notifications.get(i).tag)
				{
					notifications.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Writes the four fields under keys suffixed with the tag; tag 12, for example, writes
	 * notify_time_12. Any failure while writing is ignored.
	 */
	private void saveNotification(LocalNotification notif)
	{
		String tag = "";
		try
		{
			tag = String.valueOf(notif.tag);
		} catch (Exception ex)
		{
			Log.d("System.out", "notifMsg");
			return;
		}
		try
		{
			putPref("notify_title_" + tag, notif.title);
			putPref("notify_msg_" + tag, notif.message);
			putPref("notify_time_" + tag, String.valueOf(notif.time));
			putPref("notify_repeat_" + tag, String.valueOf(notif.repeat));
		} catch (Exception ex)
		{
		}
	}
	
	private void clearNotificationPrefs(String tag)
	{
		this.removePref("notify_title_" + tag);
		this.removePref("notify_msg_" + tag);
		this.removePref("notify_time_" + tag);
		this.removePref("notify_repeat_" + tag);
	}
	
	/**
	 * Replaces the in-memory list. Each index tag that parses as an int and has a non-empty stored
	 * message becomes an entry; other tags are skipped. A missing or unparsable time becomes the
	 * current time, so the entry is due on a later check. A missing or unparsable repeat stays 0,
	 * which the due check treats as one-shot.
	 */
	private void loadNotificationsFromPrefs()
	{
		notifications.clear();
		String msgs = getPref("notify_all_tags", "");
		if(msgs != null && !msgs.equals(""))
		{
			String[] tags = msgs.split("_");
			for(String strTag : tags)
			{
				if(strTag == null || strTag.equals("")){
					continue;
				}
				int iTag = 0;
				try
				{
					iTag = Integer.parseInt(strTag);
				}catch (NumberFormatException e)
				{
					Log.d("System.out", "strTag:" + strTag + "parse to int error");
					continue;
				}
				String title = getPref("notify_title_" + strTag, "");
				String message = getPref("notify_msg_" + strTag, "");
				if(message != null && !message.equals(""))
				{
					String strTime = getPref("notify_time_" + strTag, "");
					long time = 0;
					if (strTime == null || strTime.equals(""))
					{
						time = System.currentTimeMillis() / 1000;
					}
					else
					{
						try
						{
							time = Long.parseLong(strTime);
						}catch (NumberFormatException e)
						{
							time = System.currentTimeMillis() / 1000;
						}
					}
					String strRepeat = getPref("notify_repeat_" + strTag, "");
					int nRepeat = 0;
					if (strRepeat == null || strRepeat.equals(""))
					{}
					else
					{
						try
						{
							nRepeat = Integer.parseInt(strRepeat);
						}catch (NumberFormatException e)
						{}
					}
					addNotification(new LocalNotification(title, message, time, nRepeat, true, "", iTag));
				}
			}
		}
	}
	
	/**
	 * Joins the tags of all non-null entries with '_', so tags 3 and 17 give "3_17". An empty list
	 * stores "".
	 */
	private void saveNotificationTags()
	{
		int listSize = notifications.size();
		if(listSize == 0)
		{
			putPref("notify_all_tags",  "");
		}
		else
		{
			String msgs = "";
			for(int i = 0; i < listSize; ++i)
			{
				LocalNotification ln = notifications.get(i);
				if(null == ln) continue;
				String strTag = "";
				try
				{
					strTag = String.valueOf(ln.tag);
				} catch (Exception ex)
				{
					Log.d("System.out", "notifMsg toString err");
					continue;
				}
				if(!msgs.isEmpty()) msgs += "_";
				msgs += strTag;
			}
			putPref("notify_all_tags",  msgs);
		}
	}

	/**
	 * Builds a notification with the app icon that opens GameActivity as a launcher intent and is
	 * cancelled when tapped. With sound enabled it uses the default sound, or the given URI when
	 * one is set. With sound disabled it uses the default vibration. Posting with the tag as id
	 * replaces any shown notification that has the same tag.
	 */
	public void showNotification(LocalNotification notif)
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon,
				notif.message, System.currentTimeMillis());
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(this, GameActivity.MAIN_ACTIVITY_NAME);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, notif.title,
				notif.message, pendingIntent);
		// add sound
		if (notif.soundEnabled)
		{
			if (TextUtils.isEmpty(notif.soundUri))
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else
			{
				notification.sound = Uri.parse(notif.soundUri);
			}
		} else
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		mNotificationManager.notify(notif.tag, notification);
	}
	
	/**
	 * All three preference helpers use the same private file. commit writes synchronously before
	 * returning.
	 */
	public void removePref(String key){
		SharedPreferences settings = getSharedPreferences("DY_pref_name",
																												 Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public void putPref(String key, String value)
	{
		SharedPreferences settings = getSharedPreferences("DY_pref_name",
				 Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getPref(String key, String defValue){
		SharedPreferences settings = getSharedPreferences("DY_pref_name",
																												 Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}
}
