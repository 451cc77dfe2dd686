package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's location service as an app of the manifest's target SDK (28) sees it: Android refuses
 * GPS status listeners only to apps that target above R, the host under test to every app. Set for
 * all tests in robolectric.properties, since the app's services are stopped after each test.
 */
@Implements(LocationManager.class)
public class PhoneGps extends ShadowLocationManager {

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
