/*
 * Closes the device's open upload file and then reports command result code 20 to the host.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResult;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class OutputFileCloser implements Runnable {
    final StubDevice device;

    OutputFileCloser(StubDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void run() {
        try {
            // The buffered stream is closed before the file stream beneath it, so its pending
            // bytes are written first. Each field is nulled so a repeated close skips it, and an
            // IOException is only logged while the result is still reported.
            if(this.device.bufferedOutput != null) {
                this.device.bufferedOutput.close();
                this.device.bufferedOutput = null;
            }

            if(this.device.output != null) {
                this.device.output.close();
                this.device.output = null;
            }
        }
        catch(IOException e) {
            Logger2.logException(e);
        }

        this.device.host.onCommandResult(20, (CommandResult) null);
    }
}
