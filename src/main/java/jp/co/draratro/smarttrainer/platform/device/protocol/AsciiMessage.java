/*
 * Holds a byte payload with an index and a timestamp, and exposes the index and the payload
 * decoded as US-ASCII text.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

public class AsciiMessage extends TimestampDecoder {
    private final int index;
    private final byte[] payload;
    private final long timestamp;

    public AsciiMessage(byte[] payload, int index, long timestamp) {
        super((byte) 0);
        this.payload = payload;
        this.index = index;
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return this.index;
    }

    public String getPayloadString() {
        // The text is decoded again on each call; bytes above 127 become replacement characters.
        return new String(this.payload, Charset.forName("US-ASCII"));
    }
}
