/*
 * Takes platform GPS and network fixes and records that a GPS-provider fix was seen. It forwards
 * fixes to the service's checks only when there is no Google API client; with a client, fused
 * updates feed the service instead.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/* package */class LocationUpdateListener implements LocationListener {
    final SportsSensorService service;
    private long lastGpsTime;

    LocationUpdateListener(SportsSensorService service) {
        this.service = service;
        this.lastGpsTime = 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            service.gpsAvailable = true;
        }
        if (service.googleApiClient == null) {
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                service.handleLocation(location);
                lastGpsTime = location.getTime();
            } else if (location.getTime() - lastGpsTime > 5000) {
                service.handleLocation(location);
            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
