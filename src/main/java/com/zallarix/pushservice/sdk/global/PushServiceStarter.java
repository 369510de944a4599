/*
 * Runs on the thread PushServiceInvoker starts. It works out which package should host
 * ZallarixPushService and starts that service, passing on the bind package and any excluded
 * package as extras.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.shared.ServiceAppSelector;

class PushServiceStarter
  implements Runnable
{
  private Context mContext;
  private Intent mInvokedIntent;
  
  PushServiceStarter(Context context, Intent intent)
  {
    this.mContext = context;
    this.mInvokedIntent = intent;
  }
  
  @Override
  public void run()
  {
    String packageName = null;
    // Only a full removal excludes the removed package. An upgrade's removal sets REPLACING, so
    // that package stays selectable.
    if ((this.mInvokedIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) && (!this.mInvokedIntent.getBooleanExtra("android.intent.extra.REPLACING", false)))
    {
      // For package:com.example.app, the scheme-specific part is com.example.app.
      packageName = this.mInvokedIntent.getData().getSchemeSpecificPart();
      PushServiceInvoker.mLogger.info("Uninstall detected: " + packageName + ", will exclude this package.");
    }
    String servicePackage = ServiceAppSelector.select(this.mContext, packageName);
    Intent serviceIntent = new Intent();
    serviceIntent.setComponent(new ComponentName(servicePackage, ZallarixPushService.class.getName()));
    // Lets the start reach a package that is in the stopped state.
    serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    if (this.mInvokedIntent.hasExtra("BIND_APPLICATION_PACKAGE_NAME")) {
      serviceIntent.putExtra("BIND_APPLICATION_PACKAGE_NAME", this.mInvokedIntent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
    }
    if (packageName != null) {
      // The removed package is handed on under EXCLUDE_PACKAGE_WHEN_SELECTING.
      serviceIntent.putExtra("EXCLUDE_PACKAGE_WHEN_SELECTING", packageName);
    }
    this.mContext.startService(serviceIntent);
  }
}
