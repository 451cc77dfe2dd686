/*
 * Writes one chunk of app data to the device's open output file and acknowledges it to the host
 * with result code 19.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultAppData;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class DataWriteTask implements Runnable {
    final CommandParamAppData appData;
    final StubDevice device;

    DataWriteTask(StubDevice device, CommandParamAppData appData) {
        super();
        this.device = device;
        this.appData = appData;
    }

    @Override
    public void run() {
        // Bytes 1 and 2 of the incoming data are echoed back at the same positions in the result;
        // byte 0 of the result stays 0.
        byte second = this.appData.data[2];
        byte first = this.appData.data[1];
        CommandResultAppData result = new CommandResultAppData();
        result.param = new byte[3];
        result.param[1] = first;
        result.param[2] = second;

        // Everything after the 3-byte header is payload, so 10 data bytes give 7 payload bytes;
        // data shorter than 3 bytes throws here.
        byte[] payload = new byte[this.appData.data.length - 3];
        System.arraycopy(this.appData.data, 3, payload, 0, payload.length);
        try {
            // On a write failure the error is logged and no acknowledgement is sent to the host.
            this.device.bufferedOutput.write(payload);
        }
        catch(IOException e) {
            Logger2.logException(e);
            return;
        }

        this.device.host.onCommandResult(19, result);
    }
}
