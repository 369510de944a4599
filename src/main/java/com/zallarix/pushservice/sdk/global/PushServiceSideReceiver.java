/*
 * Routes broadcasts reaching the push service to per-action handlers. The constructor registers
 * this receiver on the service with two filters and builds one handler per action group, each
 * bound to the service. onReceive then switches on the action and passes the same context and
 * intent to the matching handler. The alarm handler is the exception: it is supplied later through
 * setAlarmReceiver, and ping-wake broadcasts are dropped until it is. onDestroy unregisters the
 * receiver and then tears down the alarm handler, if one was set.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zallarix.pushservice.sdk.shared.LogProxy;

import org.slf4j.Logger;

public class PushServiceSideReceiver
  extends BroadcastReceiver
{
  private static Logger mLogger = LogProxy.getLogger(PushServiceSideReceiver.class);
  /**
   * Null until setAlarmReceiver is called; both onReceive and onDestroy check for that.
   */
  private AlarmReceiver mAlarmReceiver;
  private BindApplicationReceiver mBindApplicationReceiver;
  private ConnectionChangeReceiver mConnectionChangeReceiver;
  private ZallarixPushService mZallarixPushService;
  private JoinGroupReceiver mJoinGroupReceiver;
  private NewAppInstalledReceiver mNewAppInstalledReceiver;
  private QuitGroupReceiver mQuitGroupReceiver;
  
  public PushServiceSideReceiver(ZallarixPushService zallarixPushService)
  {
    this.mZallarixPushService = zallarixPushService;
    IntentFilter actionFilter = new IntentFilter();
    actionFilter.addAction("com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION");
    actionFilter.addAction("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
    actionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    actionFilter.addAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
    actionFilter.addAction("android.intent.action.SCREEN_ON");
    actionFilter.addAction("com.zallarix.pushservice.sdk.action.JOIN_GROUPS");
    actionFilter.addAction("com.zallarix.pushservice.sdk.action.QUIT_GROUPS");
    // Package-added broadcasts carry a package: data URI, and a filter with no data scheme does
    // not match intents that have data, so this action needs its own filter.
    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
    packageFilter.addDataScheme("package");
    this.mZallarixPushService.registerReceiver(this, actionFilter);
    // Both registrations use the same receiver object, so the single unregisterReceiver call
    // removes both.
    this.mZallarixPushService.registerReceiver(this, packageFilter);
    this.mBindApplicationReceiver = new BindApplicationReceiver(this.mZallarixPushService);
    this.mConnectionChangeReceiver = new ConnectionChangeReceiver(this.mZallarixPushService);
    this.mJoinGroupReceiver = new JoinGroupReceiver(this.mZallarixPushService);
    this.mQuitGroupReceiver = new QuitGroupReceiver(this.mZallarixPushService);
    this.mNewAppInstalledReceiver = new NewAppInstalledReceiver(this.mZallarixPushService);
  }
  
  public void onDestroy()
  {
    unregisterReceiver();
    if (this.mAlarmReceiver != null) {
      this.mAlarmReceiver.onDestroy();
    }
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    switch (intent.getAction())
    {
    case "com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION":
      this.mBindApplicationReceiver.onReceive(context, intent);
      break;
    case "com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE":
      if (this.mAlarmReceiver != null) {
        this.mAlarmReceiver.onReceive(context, intent);
      }
      break;
    // Connectivity changes, screen-on and retry requests all go to the same connection handler.
    case "android.net.conn.CONNECTIVITY_CHANGE":
    case "android.intent.action.SCREEN_ON":
    case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
      this.mConnectionChangeReceiver.onReceive(context, intent);
      break;
    case "com.zallarix.pushservice.sdk.action.JOIN_GROUPS":
      this.mJoinGroupReceiver.onReceive(context, intent);
      break;
    case "com.zallarix.pushservice.sdk.action.QUIT_GROUPS":
      this.mQuitGroupReceiver.onReceive(context, intent);
      break;
    case "android.intent.action.PACKAGE_ADDED":
      this.mNewAppInstalledReceiver.onReceive(context, intent);
      break;
    // Actions outside the registered filters are ignored.
    default:
      break;
    }
  }
  
  /**
   * A replacement handler takes effect with the next ping-wake broadcast, and onDestroy tears down
   * only the handler set last.
   */
  public void setAlarmReceiver(AlarmReceiver alarmReceiver)
  {
    this.mAlarmReceiver = alarmReceiver;
  }
  
  public void unregisterReceiver()
  {
    this.mZallarixPushService.unregisterReceiver(this);
  }
}
