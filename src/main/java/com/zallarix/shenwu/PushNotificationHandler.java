/*
 * Receives push-service events: on binding it stores the device id as the remote push token, and
 * for each common or custom message it posts a status-bar notification that opens GameActivity,
 * but only while the Cocos2dx activity is not in the foreground. Both message handlers share the
 * static notificationId counter, which cycles through 0 to 4, so at most five of these
 * notifications stand at once and a sixth reuses and replaces the first id.
 */
package com.zallarix.shenwu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zallarix.pushservice.sdk.NotificationSettings;
import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.UnsupportedEncodingException;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

public class PushNotificationHandler extends PushEventHandler {

	/**
	 * Id for the next notification; advanced after every non-null message, even when no
	 * notification is posted, and wrapped back to 0 on reaching 5.
	 */
	public static int notificationId = 0;
	
	public static boolean enabled = false;
	
	@Override
	public void onBindSuccessEvent(BoundApplicationInfo info, Context context) {
		Log.w("RemotePushHandler", "Bound: " + info.deviceId);
		Cocos2dxHelper.remotePushToken = info.deviceId;

	}

	@Override
	public NotificationSettings onReceiveCommonMessageEvent(PushMessage message, Context context) {

		NotificationSettings settings = new NotificationSettings();
		// Returned even for a null message, always with digested set to true.
		settings.digested = true;
		
		if (message != null) {

			String title = message.commonContentMessage.notificationTitle;
			String msg = message.commonContentMessage.notificationText;
			boolean isSilent =  message.commonContentMessage.silent;
			
			// An absent or empty title falls back to the app name.
			if (title == null || title.length() == 0) {
				title  = context.getString(R.string.app_name);
			} 
			
			Log.d("RemotePushHandler", "msg:" + msg + "foreground:" + String.valueOf( Cocos2dxActivity.sIsForeground));
			// In the foreground no notification is posted and the message is only logged.
			if( !Cocos2dxActivity.sIsForeground) {
				Notification notify = new Notification(R.drawable.icon, msg, System.currentTimeMillis());  
				
				Intent intent = new Intent();
				intent.setClassName(context, "com.zallarix.shenwu.GameActivity");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK lets the activity be started from outside an activity context, as a
				// notification tap does.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				
				notify.flags |= Notification.FLAG_AUTO_CANCEL; 
				
				notify.setLatestEventInfo(context, title, msg, PendingIntent.getActivity(context, 0, intent, 0));
				
				// A silent message vibrates instead of playing the default sound.
				if( isSilent) {
					notify.defaults = Notification.DEFAULT_VIBRATE;
				} else {
					notify.defaults = Notification.DEFAULT_SOUND;
				}
				
				NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Cocos2dxActivity.NOTIFICATION_SERVICE);
				notificationMgr.notify(notificationId, notify);
			}
					
			notificationId++;
			if(notificationId >= 5) {
				notificationId = 0;
			}
		}
		
		return settings;
	}

	@Override
	public void onReceiveCustomMessageEvent(PushMessage message, Context context) {

		NotificationSettings settings = new NotificationSettings();
		settings.digested = true;
		if (message != null) {
			
			// Custom messages carry no title, so the app name is always used, and they always play
			// the default sound.
			String title = context.getString(R.string.app_name);
			String msg = "";
			try {
				// The payload bytes are decoded as UTF-8; if decoding throws, msg stays empty and
				// the notification is posted with empty text.
				msg = new String(message.payload,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
			Log.d("RemotePushHandler", "msg:" + msg + "foreground:" + String.valueOf( Cocos2dxActivity.sIsForeground));
			if( !Cocos2dxActivity.sIsForeground) {
				Notification notify = new Notification(R.drawable.icon, msg, System.currentTimeMillis());  
				
				Intent intent = new Intent();
				intent.setClassName(context, "com.zallarix.shenwu.GameActivity");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				
				notify.flags |= Notification.FLAG_AUTO_CANCEL; 
				
				notify.setLatestEventInfo(context, title, msg, PendingIntent.getActivity(context, 0, intent, 0));
				notify.defaults = Notification.DEFAULT_SOUND;
				
				NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Cocos2dxActivity.NOTIFICATION_SERVICE);
				notificationMgr.notify(notificationId, notify);
			}					
			
			notificationId++;
			if(notificationId >= 5) {
				notificationId = 0;
			}
		}
		

	}

}
