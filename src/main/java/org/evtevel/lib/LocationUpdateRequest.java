/*
 * Registers the shared Cocos2dxHelper.locationListener for updates from one provider, using the
 * minimum time and distance given at construction. This form of requestLocationUpdates delivers
 * callbacks on the calling thread's Looper, so run() must execute on a thread that has one.
 */
package org.evtevel.lib;

import android.location.LocationManager;

final class LocationUpdateRequest implements Runnable {

    final LocationManager locationManager;
    final String provider;
    final long minTime;
    final float minDistance;

    LocationUpdateRequest(final LocationManager locationManager, final String provider,
                          final long minTime, final float minDistance) {
        this.locationManager = locationManager;
        this.provider = provider;
        this.minTime = minTime;
        this.minDistance = minDistance;
    }

    @Override
    public void run() {
        locationManager.requestLocationUpdates(provider, minTime, minDistance, Cocos2dxHelper.locationListener);
    }
}
