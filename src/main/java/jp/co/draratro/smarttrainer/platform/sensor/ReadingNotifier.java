/*
 * Runnable carrying one sensor reading. The service posts it from dispatchReading, and when run it
 * hands the reading to each non-null registered listener while holding the list's lock.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

/* package */class ReadingNotifier implements Runnable {

    final SportsSensorService service;
    final SensorReading reading;

    ReadingNotifier(SportsSensorService service, SensorReading reading) {
        this.service = service;
        this.reading = reading;
    }

    @Override
    public void run() {
        synchronized (service.listeners) {
            for (SensorListener listener : service.listeners) {
                if (listener != null) {
                    listener.onReadingAvailable(reading);
                }
            }
        }
    }
}
