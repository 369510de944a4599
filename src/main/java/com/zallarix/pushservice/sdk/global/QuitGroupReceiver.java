/*
 * Quits the group ids from the GROUP_IDS extra through the device manager. When that returns true,
 * the connection manager reloads its group subscriptions.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuitGroupReceiver extends BroadcastReceiver {
    private ZallarixPushService mPushService;

    public QuitGroupReceiver(ZallarixPushService pushService) {
        this.mPushService = pushService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mPushService.mGlobalDeviceManager.quitGroups(intent.getStringArrayExtra("GROUP_IDS"))) {
            mPushService.mPushConnectionManager.reloadGroup();
        }
    }
}
