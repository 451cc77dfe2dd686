/*
 * Answers a device status request with a fixed snapshot as command result code 2; battery,
 * temperature, voltage and storage size are constants, while charge, clock and status are zero.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultDeviceStatus;

class DeviceStatusTask implements Runnable {
    final StubDevice device;

    DeviceStatusTask(StubDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void run() {
        CommandResultDeviceStatus status = new CommandResultDeviceStatus();
        status.battery = 255;
        status.charge = 0;
        status.rtc = 0L;
        status.status = 0;
        status.storageSize = 4000000;
        status.temperature = 180;
        status.voltage = 123f;
        this.device.host.onCommandResult(2, status);
    }
}
