/*
 * Runnable that calls onStart on each non-null registered listener under the list's lock;
 * activateSensors posts it at the end of every start.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

/* package */class StartNotifier implements Runnable {

    final SportsSensorService service;

    StartNotifier(SportsSensorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

}
