/*
 * Runnable that calls connect on the service with the captured address and value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

/**
 * @hide
 */
class ServiceCallRunnable implements Runnable {
    final JogDeviceService service;
    final String address;
    final String value;

    ServiceCallRunnable(JogDeviceService service, String address, String value) {
        this.service = service;
        this.address = address;
        this.value = value;
    }

    @Override
    public void run() {
        service.connect(address, value);
    }
}
