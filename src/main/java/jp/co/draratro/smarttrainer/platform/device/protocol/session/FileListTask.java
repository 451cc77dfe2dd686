/*
 * Sends the voice file names one per run: while voiceIndex is below the list length, it emits the
 * next name as event 11 and advances the index, and after that it emits finished event 12.
 * StubDevice posts it whenever a header or result of type 48 arrives.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataFinished;
import jp.co.draratro.smarttrainer.platform.util.CharsetCodec;

class FileListTask implements Runnable {
    final StubDevice owner;

    FileListTask(StubDevice owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int code;
        EventParam event;
        if (this.owner.voiceFiles.length > this.owner.voiceIndex) {
            event = new EventParamDeviceData();
            // The name bytes follow the 48/1 tag at offset 3: a 5-byte name gives an 8-byte array.
            byte[] nameBytes = CharsetCodec.stringToBytes(this.owner.voiceFiles[this.owner.voiceIndex].getName());
            ((EventParamDeviceData)event).data = new byte[nameBytes.length + 3];
            ((EventParamDeviceData)event).data[1] = 48;
            ((EventParamDeviceData)event).data[2] = 1;
            System.arraycopy(nameBytes, 0, ((EventParamDeviceData)event).data, 3, nameBytes.length);
            // Once the index reaches the length, every later run sends only the finished event.
            ++this.owner.voiceIndex;
            code = 11;
        } else {
            event = new EventParamDeviceDataFinished();
            ((EventParamDeviceDataFinished)event).param = new byte[4];
            ((EventParamDeviceDataFinished)event).param[1] = 48;
            ((EventParamDeviceDataFinished)event).param[2] = 1;
            ((EventParamDeviceDataFinished)event).param[3] = 0;
            code = 12;
        }
        this.owner.host.onEvent(code, event);
    }
}
