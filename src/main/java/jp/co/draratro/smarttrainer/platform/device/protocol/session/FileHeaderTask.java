/*
 * Announces one file to the host before its contents are sent: the header packs the type byte, the
 * position, the size and the file name, and goes out as event 10. StubDevice posts it to start or
 * continue each log, voice and tone transfer.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataHeader;
import jp.co.draratro.smarttrainer.platform.util.CharsetCodec;

class FileHeaderTask implements Runnable {
    final StubDevice owner;
    final File file;
    final byte messageType;
    final int position;

    FileHeaderTask(StubDevice owner,
                   File file, byte messageType, int position) {
        this.owner = owner;
        this.file = file;
        this.messageType = messageType;
        this.position = position;
    }

    @Override
    public void run() {
        EventParamDeviceDataHeader header = new EventParamDeviceDataHeader();
        byte[] fileNameBytes = CharsetCodec.stringToBytes(this.file.getName());
        // Ten fixed bytes come first, then the name: a 7-byte name gives 17 bytes.
        header.param = new byte[10 + fileNameBytes.length];
        header.param[1] = this.messageType;
        header.param[2] = (byte)this.position;
        header.param[5] = 1;
        // Type 64, used for tone files, always reports a size of 3 instead of the real length.
        int fileSize = 3;
        if (this.messageType != 64) {
            fileSize = (int)this.file.length();
        }
        byte[] sizeBytes = this.owner.intToBytes(fileSize);
        System.arraycopy(sizeBytes, 0, header.param, 6, sizeBytes.length);
        System.arraycopy(fileNameBytes, 0, header.param, 10, fileNameBytes.length);
        this.owner.host.onEvent(10, header);
    }
}
