/*
 * Turns location provider callbacks into calls to nativeUpdateLocationCallback with a success
 * flag, latitude, longitude, fix age in seconds and a status code. A new or last known fix reports
 * success with code 0. A disabled provider reports failure with code 3, out of service reports
 * code 2, and temporarily unavailable reports code 0.
 */
package org.evtevel.lib;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {

    final LocationManager locationManager;

    LocationUpdateListener(final LocationManager locationManager) {
        this.locationManager = locationManager;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Age is the current time minus the fix's time, in seconds; a fix taken 2500 ms ago gives
        // 2.5.
        long gpst = location.getTime();
        long ageMs = System.currentTimeMillis() - gpst;
        float age = ageMs / 1000.0f;

        // Latitude and longitude are narrowed from double to float, which keeps about seven
        // significant digits.
        Cocos2dxHelper.nativeUpdateLocationCallback(true, (float) location.getLatitude(), (float) location.getLongitude(), age, 0);
    }
    @Override
    public void onProviderDisabled(String provider) {
        Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f, 0.0f, 0.0f, 3);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Location location = locationManager.getLastKnownLocation(provider);
        // no fix is known yet right after the provider is enabled
        if (location == null) {
            return;
        }
        long gpst = location.getTime();
        long ageMs = System.currentTimeMillis() - gpst;
        float age = ageMs / 1000.0f;
        // The last known fix may be old; the age tells native code how old it is.
        Cocos2dxHelper.nativeUpdateLocationCallback(true, (float) location.getLatitude(), (float) location.getLongitude(), age, 0);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        switch (status)
        {
            case LocationProvider.OUT_OF_SERVICE:
                Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f, 0.0f, 0.0f, 2);
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f, 0.0f, 0.0f, 0);
                break;
            // AVAILABLE sends nothing; fresh positions arrive through onLocationChanged.
            case LocationProvider.AVAILABLE:
                break;
        }
    }



}
