package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's location service as an app of the manifest's target SDK sees it: GPS status
 * listeners are still taken (the host under test refuses them for every target).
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
