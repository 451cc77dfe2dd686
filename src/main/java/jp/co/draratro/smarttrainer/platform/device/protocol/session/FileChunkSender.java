/*
 * Sends one tone file to the host in steps, one step per run, using state kept on the device. The
 * first run reads the current tone file whole and splits it on commas into names. Each later run
 * sends the next of the first three names as data event 11, and every run after those sends
 * finished event 12. names stays set once filled, so a new file is loaded only after names is null
 * again.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataFinished;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.util.CharsetCodec;

class FileChunkSender implements Runnable {
	final StubDevice device;

	FileChunkSender(StubDevice device) {
		super();
		this.device = device;
	}

	@Override
	public void run() {
		// the tone file holds comma separated entries, loaded once per file
		if(this.device.names == null) {
			try {
				this.device.fileStream = new FileInputStream(this.device.toneFiles[this.device.toneIndex]);

				// available() is taken as the whole file size and read in one call; the stream is
				// closed and cleared right away because only the names are kept.
				byte[] bytes = new byte[this.device.fileStream.available()];
				this.device.fileStream.read(bytes);
				this.device.fileStream.close();
				this.device.fileStream = null;
				this.device.names = CharsetCodec.bytesToString(bytes).split(",");
				this.device.readOffset = 0;
			}
			catch(FileNotFoundException e) {
				Logger2.logException(e);
				return;
			}
			catch(IOException e) {
				Logger2.logException(e);
				return;
			}
		}

		EventParam param;
		int eventType;
		// Only offsets 0 to 2 are sent, so entries past the third are never sent; a file with
		// fewer than three entries fails at the index.
		if(this.device.readOffset < 3) {
			// data
			param = new EventParamDeviceData();
			// Packet layout: byte 1 is 64, byte 2 the 1-based tone index, byte 3 the entry offset,
			// bytes 4-5 the entry length from intToBytesOfWidth, then the entry from byte 6; a
			// 5-byte entry gives an 11-byte packet.
			byte[] entry = CharsetCodec.stringToBytes(this.device.names[this.device.readOffset]);
			int length = entry.length;
			((EventParamDeviceData)param).data = new byte[length + 6];
			((EventParamDeviceData)param).data[1] = 64;
			((EventParamDeviceData)param).data[2] = ((byte)(this.device.toneIndex + 1));
			((EventParamDeviceData)param).data[3] = ((byte)this.device.readOffset);
			System.arraycopy(this.device.intToBytesOfWidth(length, 2), 0, ((EventParamDeviceData)param).data, 4, 2);
			System.arraycopy(entry, 0, ((EventParamDeviceData)param).data, 6, length);
			// The offset advances only after a data packet, so once it reaches 3 each further run
			// repeats the finished event.
			++this.device.readOffset;
			eventType = 11;
		}
		else {
			// end
			param = new EventParamDeviceDataFinished();
			((EventParamDeviceDataFinished)param).param = new byte[4];
			((EventParamDeviceDataFinished)param).param[1] = 64;
			((EventParamDeviceDataFinished)param).param[2] = ((byte)(this.device.toneIndex + 1));
			((EventParamDeviceDataFinished)param).param[3] = 0;
			eventType = 12;
		}

		this.device.host.onEvent(eventType, param);
	}
}
