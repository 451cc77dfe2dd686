/*
 * Runnable that calls onStop on each non-null registered listener under the list's lock;
 * stopSensors posts it after releasing the sensors.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

/* package */class StopNotifier implements Runnable {

    final SportsSensorService service;

    StopNotifier(SportsSensorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        }
    }

}
