/*
 * Opens the system's location source settings screen from the helper's activity, started for a
 * result with request code 0.
 */
package org.evtevel.lib;

import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsTask implements Runnable {

    @Override
    public void run() {
        final Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Cocos2dxHelper.activity.startActivityForResult(it, 0);
    }
}
