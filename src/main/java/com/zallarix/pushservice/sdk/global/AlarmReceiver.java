/*
 * Handles the ping alarm broadcast by holding a partial wake lock while it asks the MQTT client
 * comms to send a keep-alive ping. A HeartbeatListener bound to this receiver is passed along with
 * the ping request. releaseLock lowers a net acquire count, logs it and drops the lock if held,
 * and onDestroy calls it.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import com.zallarix.pushservice.sdk.shared.LogProxy;

import org.slf4j.Logger;

public class AlarmReceiver extends BroadcastReceiver {
   private PowerManager.WakeLock mWakeLock;
   private static final String WAKE_LOCK_TAG = "com.zallarix.pushservice.sdk.global.WAKE_LOCK";
   private ZallarixPushService mPushService;
   private ClientComms mClientComms;
   private int mWakeLockCount = 0;
   static Logger mLogger = LogProxy.getLogger(AlarmReceiver.class);

   public AlarmReceiver(ZallarixPushService pushService, ClientComms comms) {
      this.mPushService = pushService;
      this.mClientComms = comms;
   }

   public void onReceive(Context context, Intent intent) {
      // The wake lock is created on the first alarm and reused; being non-reference-counted, one
      // release undoes any number of acquires.
      if(this.mWakeLock == null) {
         PowerManager pm = (PowerManager)this.mPushService.getSystemService(Context.POWER_SERVICE);
         this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
         this.mWakeLock.setReferenceCounted(false);
      }
      // Acquiring with a timeout lets the lock lapse on its own after MAX_WAKE_LOCK_HOLD_TIME
      // seconds, converted here to milliseconds.
      this.mWakeLock.acquire(PushSettings.MAX_WAKE_LOCK_HOLD_TIME * 1000L);

      ++this.mWakeLockCount;
      mLogger.info("Sending HeartBeat.");
      HeartbeatListener listener = new HeartbeatListener(this);
      // A null token means no ping was sent, so the listener is told at once, with no token.
      if(this.mClientComms.checkForActivity(listener) == null) {
         listener.onNotExecuted(null);
      }
   }

   final void releaseLock() {
      // The count is only logged; the lock is released whenever it is held, whatever the count.
      --this.mWakeLockCount;
      mLogger.info("Net wakelock count:" + this.mWakeLockCount);
      if(this.mWakeLock != null && this.mWakeLock.isHeld()) {
         this.mWakeLock.release();
      }

   }

   public void onDestroy() {
      this.releaseLock();
   }
}
