/*
 * Each connectivity broadcast this receiver gets makes the push connection manager retry its
 * connection. It holds the service only to reach that manager.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private ZallarixPushService mPushService;

    public ConnectionChangeReceiver(ZallarixPushService pushService) {
        this.mPushService = pushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mPushService.mPushConnectionManager.retryConnection();
    }
}
