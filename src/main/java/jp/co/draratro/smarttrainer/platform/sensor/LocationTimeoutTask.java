/*
 * Timer task run every 5000 ms. While no accepted location has arrived since the timer started, it
 * posts a fix-status notification and sets location status 2.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {

    final SportsSensorService service;

    LocationTimeoutTask(SportsSensorService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.locationReceived) {
            service.notifyFixStatus();
            service.status.setLocationStatus(2);
        }
    }
}
