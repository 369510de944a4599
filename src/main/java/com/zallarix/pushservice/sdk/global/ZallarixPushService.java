/*
 * Android service that hosts the push connection. The first onStartCommand builds the components
 * in order: optional server URLs from a config file, the device manager, the connection manager
 * and the side receiver, then starts the connection; each command may also pass a package to bind.
 * shouldStopSelf records a package, marks the service as stopping so further commands do nothing,
 * and stops it. onDestroy tears down the receiver and connection manager and sets a wake-up alarm
 * about two seconds later that broadcasts an invoke intent to the recorded package.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zallarix.pushservice.sdk.shared.LogProxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

public class ZallarixPushService extends Service {
   private boolean mIsRunning = false;
   private static final Logger mLogger = LogProxy.getLogger(ZallarixPushService.class);
   GlobalDeviceManager mGlobalDeviceManager = null;
   Set<String> queuedBindingApplicationPackages = null;
   PushServiceSideReceiver mPushServiceSideReceiver = null;
   PushConnectionManager mPushConnectionManager = null;
   private String mShouldRunPackage = null;
   private boolean mShouldStopService = false;

   public ZallarixPushService() {
   }

   /**
    * Reads two lines from a file under the app's files directory: the API URL first, the MQTT URL
    * second. Both must be present to override the settings, and any failure, such as a missing
    * file, leaves the defaults in place.
    */
   private void tryUseCustomPushServer() {
      try {
         String path = this.getFilesDir().getAbsolutePath() + "/duoyipush/config.txt";
         BufferedReader buffered = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
         String apiUrl = buffered.readLine();
         String MqttUrl = buffered.readLine();
         buffered.close();
         if(apiUrl != null && MqttUrl != null) {
            PushSettings.useCustomServerURL(apiUrl, MqttUrl);
            mLogger.info("Custom Server file detected. Will use this setting: API " + apiUrl + " MQTT:" + MqttUrl);
         }
      } catch (Exception e) {
         // No custom server config; keep the defaults.
      }

   }

   /**
    * Returning null means the service can only be started, not bound.
    */
   public IBinder onBind(Intent intent) {
      return null;
   }

   public void onCreate() {
      super.onCreate();
   }

   public void onDestroy() {
      mLogger.info("Shutting down service from " + this.getPackageName());
      this.mIsRunning = false;
      this.mPushServiceSideReceiver.onDestroy();
      this.mPushConnectionManager.onDestroy();
      AlarmManager alarm = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
      // The restart target is this package by default, or the package passed to shouldStopSelf;
      // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a package in the stopped state.
      intent.setPackage(this.mShouldRunPackage);
      intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
      // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated
      // destroys replace the alarm rather than stacking several.
      PendingIntent restartIntent = PendingIntent.getBroadcast(this, 2433, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000L, restartIntent);
      super.onDestroy();
   }

   public int onStartCommand(Intent intent, int flags, int startId) {
      super.onStartCommand(intent, flags, startId);
      // Once shouldStopSelf has set the flag, this instance ignores new start commands.
      if(!this.mShouldStopService) {
         // The system calls onStartCommand for every start request, so this flag keeps setup to
         // once per instance.
         if(!this.mIsRunning) {
            this.mIsRunning = true;
            this.tryUseCustomPushServer();
            this.queuedBindingApplicationPackages = new HashSet<>();
            this.mGlobalDeviceManager = new GlobalDeviceManager(this);
            this.mPushConnectionManager = new PushConnectionManager(this);
            this.mShouldRunPackage = this.getPackageName();
            this.mPushServiceSideReceiver = new PushServiceSideReceiver(this);
            this.mPushConnectionManager.start();
         }

         // The bind request is handled on every command, including the one that first set things
         // up.
         if(intent != null && intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME") != null) {
            this.mGlobalDeviceManager.bindApplication(intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
         }
      }

      // START_STICKY asks the system to recreate the service after it is killed, redelivering with
      // a null intent, hence the null check above.
      return START_STICKY;
   }

   public void shouldStopSelf(String packageName) {
      this.mShouldRunPackage = packageName;
      // The flag is set before stopSelf so a start command arriving during shutdown does not
      // rebuild the components.
      this.mShouldStopService = true;
      this.stopSelf();
   }
}
