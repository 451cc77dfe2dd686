/*
 * Service that gathers device motion sensors and location for a tracking session. Start, stop,
 * pause and resume requests are queued on the TrackingHandler connector, which later calls
 * activateSensors, stopSensors, pauseSensors or resumeSensors. Location arrives from the platform
 * listener or, when Play services is available, from the fused provider; both paths end in
 * handleLocation, which filters fixes and updates the shared SensorStatus. Listeners are reached
 * only through notifier runnables posted to the connector. onCreate must run first, because it
 * creates the status and the managers the other methods use.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;

public abstract class SportsSensorService extends BaseService implements SensorEventListener, GpsStatus.Listener,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, SensorMarker {

    /* package */ final List<SensorListener> listeners = Collections
            .synchronizedList(new ArrayList<SensorListener>());
    private SensorManager sensorManager;
    /* package */SensorStatus status;
    /**
     * Drives LocationTimeoutTask. The field is null whenever the timer is stopped, so startTimer
     * creates a fresh one.
     */
    private Timer timer;
    /* package */ boolean locationReceived;
    private LocationManager locationManager;
    /* package */boolean gpsAvailable;
    /**
     * The same instance is passed to removeUpdates, so both the GPS and network registrations are
     * dropped together.
     */
    private android.location.LocationListener locationListener = new LocationUpdateListener(this);
    /* package */ GoogleApiClient googleApiClient;
    /* package */ FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new LocationConnectionCallbacks(this);

    /**
     * Accepts a fix only if it has altitude and a reported accuracy of at most 100 m; otherwise
     * location status becomes 2 and listeners get nothing. Example: accuracy 150 is rejected,
     * while accuracy 20 with altitude is accepted. A fix-status notification is posted only when
     * the status was not already 1, so a run of good fixes notifies once. The notifier reads the
     * status when it runs, not when it is posted.
     */
    void handleLocation(Location location) {
        if (!location.hasAltitude()) {
            status.setLocationStatus(2);
        } else if (!location.hasAccuracy()) {
            status.setLocationStatus(2);
        } else if (location.getAccuracy() > 100) {
            status.setLocationStatus(2);
        } else {
            if (status.getLocationStatus() != 1) {
                notifyFixStatus();
                status.setLocationStatus(1);
            }
            // Once set, the timeout task stops acting until startTimer clears the flag again.
            locationReceived = true;
            getConnector().post(new LocationNotifier(this, location));
        }
    }

    private void notifyStart() {
        getConnector().post(new StartNotifier(this));
    }

    private void notifyStop() {
        getConnector().post(new StopNotifier(this));

    }

    /**
     * Stops any running timer first, so startTimer builds a new Timer.
     */
    private void resetTimer() {
        if (timer != null) {
            stopTimer();
        }
        startTimer();
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        // A new window needs its own accepted fix. The first check runs immediately, then every
        // 5000 ms.
        locationReceived = false;
        timer.scheduleAtFixedRate(new LocationTimeoutTask(this), 0, 5000);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so nulling the field makes the next start
     * create a new one; purge drops the cancelled tasks.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Package-visible so the timeout task can post it.
     */
    final void notifyFixStatus() {
        getConnector().post(new FixStatusNotifier(this));
    }

    /**
     * The connector comes from createHandler, and the tracking methods below cast getConnector()
     * back to TrackingHandler on that basis.
     */
    @Override
    protected ServiceHandler<?> createConnector(Looper looper) {
        return createHandler(looper);
    }

    protected abstract TrackingHandler<?> createHandler(Looper looper);

    /**
     * Undoes activateSensors. It unregisters the sensors, disconnects the Google API client if
     * connected, drops the platform location and GPS status listeners, stops the timer, then posts
     * onStop. The managers and the client are kept for a later start.
     */
    protected void stopSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.removeGpsStatusListener(this);
        }
        stopTimer();
        notifyStop();
    }

    /**
     * Only notifies listeners; no sensor or location registration changes here.
     */
    protected void pauseSensors(int type) {
        getConnector().post(new PauseNotifier(this));
    }

    protected void resumeSensors() {
        getConnector().post(new ResumeNotifier(this));
    }

    /**
     * Called from the handler for a start message and needs the managers set in onCreate. In both
     * location cases, GPS updates are requested on the main looper at getUpdateInterval() with no
     * minimum distance. Network updates are added only when there is no client or it is already
     * connected; otherwise connect() leads to fused updates through LocationConnectionCallbacks.
     * onStart is posted in every case, including an unknown type.
     */
    @SuppressLint("MissingPermission")
    protected void activateSensors(int type, boolean startIndoor) {
        List<Sensor> sensors = null;
        // -1 uses the device sensors and location, 100 location only, 1 the device sensors only
        switch (type) {
            case -1:
                // -1 is Sensor.TYPE_ALL, so every device sensor is listed; the loop below keeps
                // only the accelerometer and magnetic field.
                sensors = sensorManager.getSensorList(-1);
                // falls through to start location updates
            case 100:
                locationManager.addGpsStatusListener(this);
                Looper looper = Looper.getMainLooper();
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        getUpdateInterval(), 0, locationListener, looper);
                if (googleApiClient == null || googleApiClient.isConnected()) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            getUpdateInterval(), 0, locationListener, looper);
                } else {
                    // While waiting for the client, location status follows the GPS code: GPS 1
                    // gives 2, anything else gives 0.
                    if (status.getGpsStatus() == 1) {
                        status.setLocationStatus(2);
                    } else {
                        status.setLocationStatus(0);
                    }
                    googleApiClient.connect();
                }
                break;
            case 1:
                sensors = sensorManager.getSensorList(-1);
                break;
            default:
                break;
        }
        if (sensors != null && sensors.size() > 0) {
            for (Sensor sensor : sensors) {
                switch (sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        // Readings go to this service's onSensorChanged, which concrete subclasses
                        // implement.
                        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                        break;
                }
            }
        }
        notifyStart();
    }

    /**
     * Clears gpsAvailable so fused fixes are discarded until the platform listener sees a new
     * GPS-provider fix, then queues the start. Returns false only when there is no connector.
     */
    public boolean startTracking(int type) {
        boolean result = false;
        TrackingHandler<?> connector = (TrackingHandler<?>) getConnector();
        if (connector != null) {
            gpsAvailable = false;
            result = connector.start(type);
        }
        return result;
    }

    /**
     * Milliseconds between requested updates, used for both the platform and fused providers.
     */
    protected int getUpdateInterval() {
        return 1000;
    }

    /**
     * Ignores null and duplicates, so each listener gets each event once.
     */
    protected void addListener(SensorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected void removeListener(SensorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Like startTracking, this and the two methods after it only queue a message; the sensors
     * change later, when the handler processes it.
     */
    public boolean pauseTracking(int type) {
        boolean result = false;
        TrackingHandler<?> connector = (TrackingHandler<?>) getConnector();
        if (connector != null) {
            result = connector.pause(type);
        }
        return result;
    }

    public boolean resumeTracking() {
        boolean result = false;
        TrackingHandler<?> connector = (TrackingHandler<?>) getConnector();
        if (connector != null) {
            result = connector.resume();
        }
        return result;
    }

    public boolean stopTracking() {
        boolean result = false;
        TrackingHandler<?> connector = (TrackingHandler<?>) getConnector();
        if (connector != null) {
            result = connector.stop();
        }
        return result;
    }

    /**
     * Lets subclasses hand a reading to listeners through the connector.
     */
    protected void dispatchReading(SensorReading reading) {
        getConnector().post(new ReadingNotifier(this, reading));
    }

    /**
     * Called once in onCreate; subclasses may return their own SensorStatus.
     */
    protected SensorStatus createStatus() {
        return new SensorStatusImpl();
    }

    public SensorStatus getStatus() {
        return status;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * The initial codes depend on the GPS provider: enabled gives GPS 1 and location 2, disabled
     * gives 0 and 0. A client is built only when Play services reports SUCCESS; a null client
     * selects the platform-only location path.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        status = createStatus();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            status.setGpsStatus(1);
            status.setLocationStatus(2);
        } else {
            status.setGpsStatus(0);
            status.setLocationStatus(0);
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext()) == ConnectionResult.SUCCESS) {
            googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(this).build();
        } else {
            googleApiClient = null;
        }
    }

    /**
     * Unlike stopSensors, this disconnects the client without checking the connection, nulls the
     * managers and client, and posts no onStop.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.removeGpsStatusListener(this);
            locationManager = null;
        }
        super.onDestroy();
    }

    /**
     * When the GPS engine starts, GPS becomes 1 and location 2, listeners are notified and the
     * timeout timer restarts. When it stops, both codes become 0 and the timer stops. Other events
     * are ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                status.setGpsStatus(1);
                status.setLocationStatus(2);
                notifyFixStatus();
                resetTimer();
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                status.setGpsStatus(0);
                status.setLocationStatus(0);
                notifyFixStatus();
                stopTimer();
                break;
        }
    }

    /**
     * Fused-provider callback. Until a GPS-provider fix has been seen since startTracking, fixes
     * are discarded and location status is set to 2.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!gpsAvailable) {
            status.setLocationStatus(2);
        } else {
            handleLocation(location);
        }
    }

}
