/*
 * Forwards each bind request to the push service's device manager. It passes the package name from
 * the BIND_APPLICATION_PACKAGE_NAME extra, the same extra that bindPushService puts into its
 * broadcast.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BindApplicationReceiver extends BroadcastReceiver {
    private ZallarixPushService mPushService;

    public BindApplicationReceiver(ZallarixPushService pushService) {
        this.mPushService = pushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mPushService.mGlobalDeviceManager.bindApplication(intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
    }
}
