/*
 * Reports how many voice files exist to the host: builds a 10-byte header tagged 48/1 and raises
 * event 10.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataHeader;

class DeviceCountTask implements Runnable {
    final StubDevice owner;

    DeviceCountTask(StubDevice owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventParamDeviceDataHeader header = new EventParamDeviceDataHeader();
        header.param = new byte[10];
        header.param[1] = 48;
        header.param[2] = 1;
        byte[] countBytes = this.owner.intToBytes(this.owner.voiceFiles.length);
        // The count goes big-endian into bytes 6-9: 3 files gives 00 00 00 03.
        System.arraycopy(countBytes, 0, header.param, 6, countBytes.length);
        this.owner.host.onEvent(10, header);
    }
}
