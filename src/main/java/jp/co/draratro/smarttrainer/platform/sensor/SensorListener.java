/*
 * Callbacks a client registers with the service. The notifier runnables deliver the fix status,
 * pause, resume, start, stop, location and reading callbacks through the service's connector.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import android.location.Location;

public interface SensorListener {

    void onFixStatusChanged(int status);

    void onHeartRateChanged(int heartRate);

    void onPaused();

    void onResumed();

    void onStart();

    void onStop();

    void onLocationUpdated(Location location);

    void onDistanceChanged(double valueInKilometer);

    void onSegmentUpdated(int heartRate, int cadence, int steps, boolean contact);

    void onReadingAvailable(SensorReading reading);

}
