/*
 * Chooses which installed app should run the shared push service by querying broadcast receivers
 * for the invoke action. If none answer, it logs an error and falls back to the calling app's own
 * package.
 */
package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.slf4j.Logger;

public class ServiceAppSelector
{
  private static Logger mLogger = LogProxy.getLogger(ServiceAppSelector.class);
  
  // Picks the earliest installed package that offers the push service, ties broken by package name.
  public static String select(Context context, String excludedPackage)
  {
    Intent intent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
    // Includes apps that have been force-stopped or never launched, which are otherwise left out
    // of broadcast matching.
    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
    String packageName;
    if (receivers.size() < 1)
    {
      mLogger.error("Basic push components are missing. Have you declared them in AndroidManifest.xml?");
      packageName = context.getPackageName();
    }
    else
    {
      packageName = null;
      long earliestInstallTime = -1L;
      for (int i = 0; i < receivers.size(); i++)
      {
        try
        {
          // The excluded package is never chosen, so if it is the only match the result stays
          // null.
          if (!receivers.get(i).activityInfo.packageName.equals(excludedPackage))
          {
            long firstInstallTime;
            if (packageName == null)
            {
              packageName = receivers.get(i).activityInfo.packageName;
              firstInstallTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime;
            }
            else
            {
              String candidate = receivers.get(i).activityInfo.packageName;
              firstInstallTime = packageManager.getPackageInfo(candidate, i).firstInstallTime;
              if ((firstInstallTime >= earliestInstallTime) && ((firstInstallTime != earliestInstallTime) || (candidate.compareTo(packageName) >= 0))) {
                // Keeps the current winner by setting the time back, so the assignment below
                // leaves earliestInstallTime unchanged. With a winner named b installed at time
                // 100, a candidate named a at 100 wins and one named c at 100 loses.
                firstInstallTime = earliestInstallTime;
              } else {
                packageName = candidate;
              }
            }
            earliestInstallTime = firstInstallTime;
          }
        }
        catch (PackageManager.NameNotFoundException e)
        {
          // A failed lookup is logged at debug level, and the loop goes on with the next receiver.
          mLogger.debug("Package find but failed to read data.", e);
        }
      }
      mLogger.info(packageName);
    }
    return packageName;
  }
}
