/*
 * Drives MQTT keep-alive pings with wake-up alarms instead of in-process timers. init must run
 * before start: it stores the client comms and registers a new AlarmReceiver with the service's
 * side receiver, which receives the ping broadcast. start builds the broadcast PendingIntent and
 * arms the first alarm for the keep-alive interval, schedule re-arms it, and stop cancels it.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import com.zallarix.pushservice.sdk.shared.LogProxy;

import org.slf4j.Logger;

public class AlarmPingSender implements MqttPingSender {
   private static Logger mLogger = LogProxy.getLogger(AlarmPingSender.class);
   /**
    * With a fixed request code and FLAG_UPDATE_CURRENT, every start reuses one PendingIntent, so
    * setting it again replaces a pending alarm instead of adding a second one.
    */
   private static final int ACTION_PING_WAKE_PENDING_INTENT_REQUEST_CODE = 2748;
   private ZallarixPushService mPushService;
   private PushConnectionManager mPushConnectionManager;
   private ClientComms mClientComms;
   private PendingIntent mWakeLockPendingIntent;
   private boolean mHasStarted;
   private AlarmReceiver mAlarmReceiver;

   public AlarmPingSender(ZallarixPushService pushService) {
      this.mPushService = pushService;
   }

   public void init(ClientComms comms) {
      this.mClientComms = comms;
      this.mAlarmReceiver = new AlarmReceiver(this.mPushService, this.mClientComms);
      this.mPushService.mPushServiceSideReceiver.setAlarmReceiver(this.mAlarmReceiver);
   }

   public void start() {
      Intent intent = new Intent();
      intent.setAction("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
      // Limiting the intent to this package keeps the ping broadcast from reaching receivers in
      // other apps.
      intent.setPackage(this.mPushService.getPackageName());
      this.mWakeLockPendingIntent = PendingIntent.getBroadcast(this.mPushService, ACTION_PING_WAKE_PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.schedule(this.mClientComms.getKeepAlive());
   }

   public void stop() {
      // Before start there is no intent to cancel, so stop returns without touching the alarm
      // manager.
      if(this.mWakeLockPendingIntent == null) {
         return;
      }
      AlarmManager alarmManager = (AlarmManager)this.mPushService.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(this.mWakeLockPendingIntent);
   }

   public void schedule(long delayInMilliseconds) {
      // RTC_WAKEUP takes an absolute wall-clock time in milliseconds, so the delay is added to
      // now, e.g. now 1,000,000 plus 60,000 fires at 1,060,000 and wakes the device if it is
      // asleep.
      long nextAlarmInMilliseconds = System.currentTimeMillis() + delayInMilliseconds;
      AlarmManager alarmManager = (AlarmManager)this.mPushService.getSystemService(Context.ALARM_SERVICE);
      alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, this.mWakeLockPendingIntent);
   }
}
