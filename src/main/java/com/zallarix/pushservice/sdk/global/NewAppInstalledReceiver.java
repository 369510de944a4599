/*
 * On each broadcast it asks ServiceAppSelector which package should host the push service,
 * excluding nothing. If that is a package other than this service's own, the service is given it
 * through shouldStopSelf.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.shared.ServiceAppSelector;

public class NewAppInstalledReceiver extends BroadcastReceiver {
    private ZallarixPushService mPushService;

    public NewAppInstalledReceiver(ZallarixPushService pushService) {
        this.mPushService = pushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String servicePackage = ServiceAppSelector.select(context, null);
        if (!mPushService.getPackageName().equals(servicePackage)) {
            mPushService.shouldStopSelf(servicePackage);
        }
    }
}
