package org.evtevel.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.deviceinfo.DeviceInfoHelper;

/**
 * Waits for the device-info app's answer, then hands the info (or its absence) to the engine and
 * stops listening.
 */
final class DeviceInfoReceiver extends BroadcastReceiver {

    final Cocos2dxActivity activity;

    DeviceInfoReceiver(final Cocos2dxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.unregisterReceiver(this);
        final String deviceInfo = DeviceInfoHelper.getDeviceInfo(this.activity);
        final boolean succ = deviceInfo != null && !deviceInfo.equals("");
        this.activity.notifyAccountInfo(succ, succ ? deviceInfo : "");
    }
}
