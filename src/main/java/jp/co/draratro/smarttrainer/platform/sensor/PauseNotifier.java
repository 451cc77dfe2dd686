/*
 * Runnable that calls onPaused on each non-null registered listener under the list's lock; the
 * service posts it from pauseSensors.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

/* package */class PauseNotifier implements Runnable {

    final SportsSensorService service;

    PauseNotifier(SportsSensorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onPaused();
                }
            }
        }
    }

}
