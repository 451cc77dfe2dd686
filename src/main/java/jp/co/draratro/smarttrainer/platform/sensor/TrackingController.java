/*
 * Client-side connector that forwards tracking commands, listener registration and status queries
 * to the bound SportsSensorService. Each method checks getService() first. Without a service, the
 * commands return false, getStatus returns null and the listener calls do nothing, so a listener
 * added before a service is available is not kept.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;

public abstract class TrackingController<T extends SportsSensorService> extends ServiceConnector<T> implements
        SensorMarker {

    /**
     * true means only that the start was queued on the service's handler, not that the sensors are
     * already running.
     */
    public boolean startTracking(int type) {
        SportsSensorService service = getService();
        if (service != null) {
            return service.startTracking(type);
        }
        return false;
    }

    public boolean stopTracking() {
        SportsSensorService service = getService();
        if (service != null) {
            return service.stopTracking();
        }
        return false;
    }

    public void addListener(SensorListener listener) {
        SportsSensorService service = getService();
        if (service != null) {
            service.addListener(listener);
        }
    }

    public void removeListener(SensorListener listener) {
        SportsSensorService service = getService();
        if (service != null) {
            service.removeListener(listener);
        }
    }

    public SensorStatus getStatus() {
        SportsSensorService service = getService();
        if (service != null) {
            return service.getStatus();
        }
        return null;
    }

    public boolean pauseTracking(int type) {
        SportsSensorService service= getService();
        if(service!=null){
            return service.pauseTracking(type);
        }
        return false;
    }

    public boolean resumeTracking() {
        SportsSensorService service= getService();
        if(service!=null){
            return service.resumeTracking();
        }
        return false;
    }
}
