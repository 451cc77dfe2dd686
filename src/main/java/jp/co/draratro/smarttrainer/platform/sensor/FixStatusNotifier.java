/*
 * Runnable that, when run, reads the service's current location status and passes it to every
 * non-null registered listener while holding the listener list's lock.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

/* package */class FixStatusNotifier implements Runnable {
    final SportsSensorService service;

    FixStatusNotifier(SportsSensorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onFixStatusChanged(service.status.getLocationStatus());
                }
            }
        }
    }
}
