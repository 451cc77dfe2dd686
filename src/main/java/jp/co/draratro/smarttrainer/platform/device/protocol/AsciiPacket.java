/*
 * Pairs a byte payload with an index and a timestamp, and offers the index and an ASCII-decoded
 * string of the payload.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

public class AsciiPacket extends TimestampDecoder {
    private final int index;
    private final byte[] payload;
    private final long timestamp;

    public AsciiPacket(byte[] payload, int index, long timestamp) {
        super((byte) 0);
        this.index = index;
        // The array is stored by reference, so later writes by the caller show up in the decoded
        // text.
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return this.index;
    }

    public String getPayloadString() {
        return new String(this.payload, Charset.forName("US-ASCII"));
    }
}
