/*
 * Starts fused location updates when the Google API client connects and removes them when the
 * connection is suspended. The updates are delivered to the service's own onLocationChanged.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final SportsSensorService service;

    LocationConnectionCallbacks(SportsSensorService service) {
        this.service = service;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(Bundle connectionHint) {
        if (service.googleApiClient != null) {
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The interval comes from the service: 1000 ms unless a subclass overrides
            // getUpdateInterval.
            request.setInterval(service.getUpdateInterval());
            service.fusedLocationApi.requestLocationUpdates(service.googleApiClient, request, service);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Updates are removed only while the client still reports a connection; otherwise this
        // does nothing.
        if (service.googleApiClient != null && service.googleApiClient.isConnected()) {
            service.fusedLocationApi.removeLocationUpdates(service.googleApiClient, service);
        }
    }
}
