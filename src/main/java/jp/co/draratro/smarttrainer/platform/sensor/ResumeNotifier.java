/*
 * Runnable that calls onResumed on each non-null registered listener under the list's lock; the
 * service posts it from resumeSensors.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

/* package */class ResumeNotifier implements Runnable {

    final SportsSensorService service;

    ResumeNotifier(SportsSensorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onResumed();
                }
            }
        }
    }

}
