/*
 * Runnable carrying one accepted location. When the connector runs it, each non-null registered
 * listener gets onLocationUpdated with that location, iterated under the list's lock so the list
 * cannot change mid-loop.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import android.location.Location;

/* package */class LocationNotifier implements Runnable {

    final SportsSensorService service;
    final Location location;

    LocationNotifier(SportsSensorService service, Location location) {
        this.service = service;
        this.location = location;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onLocationUpdated(location);
                }
            }
        }
    }
}
