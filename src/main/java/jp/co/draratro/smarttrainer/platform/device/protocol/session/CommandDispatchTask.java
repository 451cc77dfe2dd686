/*
 * Runs a queued app command against the stub device. It first reports the command's result to the
 * host as result code 17, then acts on the command id: it starts a log, voice or tone transfer, or
 * sends one named log or voice file. Ids not listed here get only the result report.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppCommand;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultAppCommand;

class CommandDispatchTask implements Runnable {
    final StubDevice device;
    final byte commandId;
    final CommandParamAppCommand command;
    final CommandResultAppCommand result;

    CommandDispatchTask(StubDevice device, CommandResultAppCommand result, byte commandId, CommandParamAppCommand command) {
        super();
        this.device = device;
        this.result = result;
        this.commandId = commandId;
        this.command = command;
    }

    @Override
    public void run() {
        // The report goes out before any transfer call is made, and it is sent for every id,
        // listed or not.
        this.device.host.onCommandResult(17, this.result);
        String fileName;
        switch(this.commandId) {
            case 34: {
                this.device.startLogTransfer();
                break;
            }
            case 35: {
                // A third result byte of 3 skips the send; any other value is passed on to
                // sendLogFile. The name is the UTF-8 text after the first 4 parameter bytes, so a
                // 10-byte param gives a 6-byte name, and a param shorter than 4 bytes throws.
                if(this.result.param[2] != 3) {
                    fileName = new String(this.command.param, 4, this.command.param.length - 4, Charset.forName("UTF-8"));
                    this.device.sendLogFile(fileName, this.result.param[2]);
                }

                break;
            }
            case 48: {
                this.device.startVoiceTransfer();
                break;
            }
            case 49: {
                // Same name decoding and the same gate on result byte 2 as the log case, applied
                // to voice files.
                if(this.result.param[2] != 3) {
                    fileName = new String(this.command.param, 4, this.command.param.length - 4, Charset.forName("UTF-8"));
                    this.device.sendVoiceFile(fileName, this.result.param[2]);
                }

                break;
            }
            case 64: {
                this.device.startToneTransfer();
                break;
            }
        }
    }
}
