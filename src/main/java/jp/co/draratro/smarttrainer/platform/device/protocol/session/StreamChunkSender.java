/*
 * Sends the next chunk of the device's current input stream to the host, one chunk per run. Each
 * run reads up to 1024 bytes and raises data event 11, tagged with the data type and file number.
 * It raises finished event 12 instead when no bytes are available or the stream has ended. A null
 * input sends nothing.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.BufferedInputStream;
import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataFinished;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class StreamChunkSender implements Runnable {
	final byte dataType;
	final int fileNumber;
	final StubDevice device;

	StreamChunkSender(StubDevice device, byte dataType, int fileNumber) {
		super();
		this.device = device;
		this.dataType = dataType;
		this.fileNumber = fileNumber;
	}

	@Override
	public void run() {
		BufferedInputStream stream = this.device.input;
		try {
			// A missing stream returns quietly, with no event at all.
			if(stream == null) {
				return;
			}

			// send at most 1024 bytes per chunk
			int available = this.device.input.available();
			if(available > 1024) {
				available = 1024;
			}

			EventParam param;
			int eventType;
			// available() sets the chunk size, so a stream that reports 0 before its real end is
			// treated as finished.
			if(available > 0) {
				byte[] buffer = new byte[available];
				int read = this.device.input.read(buffer);
				// read returns -1 at end of stream, which also ends the transfer. Otherwise the
				// packet is the chunk after a 3-byte header, so 1024 bytes read give 1027; the
				// file number is cast to a byte, so values above 127 wrap.
				if(read >= 0) {
					// data
					param = new EventParamDeviceData();
					((EventParamDeviceData)param).data = new byte[read + 3];
					((EventParamDeviceData)param).data[1] = this.dataType;
					((EventParamDeviceData)param).data[2] = ((byte)this.fileNumber);
					System.arraycopy(buffer, 0, ((EventParamDeviceData)param).data, 3, read);
					eventType = 11;
				}
				else {
					// end
					param = new EventParamDeviceDataFinished();
					((EventParamDeviceDataFinished)param).param = new byte[4];
					((EventParamDeviceDataFinished)param).param[1] = this.dataType;
					((EventParamDeviceDataFinished)param).param[2] = ((byte)this.fileNumber);
					((EventParamDeviceDataFinished)param).param[3] = 0;
					eventType = 12;
				}
			}
			else {
				// end
				param = new EventParamDeviceDataFinished();
				((EventParamDeviceDataFinished)param).param = new byte[4];
				((EventParamDeviceDataFinished)param).param[1] = this.dataType;
				((EventParamDeviceDataFinished)param).param[2] = ((byte)this.fileNumber);
				((EventParamDeviceDataFinished)param).param[3] = 0;
				eventType = 12;
			}

			this.device.host.onEvent(eventType, param);
		}
		catch(IOException e) {
			// On an IOException nothing is sent, so the host gets neither data nor a finished
			// event for this run.
			Logger2.logException(e);
		}
	}
}
