/*
 * Reads a length-prefixed UTF-8 string from response data; the text starts at byte 3, and byte 0
 * is kept apart and returned by getLength.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

public class StringResponse2 extends DataResponse {
    /**
     * This runs after super(data); byte 0 is signed, so 200 reads as -56.
     */
    private final int length = this.getData()[0];
    private final String text;

    public StringResponse2(byte[] data) {
        super(data);
        // Bytes 1-2 hold the big-endian length of the UTF-8 text that follows
        byte[] source = this.getData();
        byte[] intBytes = new byte[4];
        if (source.length >= 3) {
            System.arraycopy(source, 1, intBytes, 2, 2);
        }
        int available = Math.max(0, source.length - 3);
        // The length is capped by the bytes present: a declared length of 10 with only 5 text
        // bytes gives a 5-byte string.
        byte[] stringBytes = new byte[Math.min(bytesToInt(intBytes), available)];
        System.arraycopy(source, 3, stringBytes, 0, stringBytes.length);
        this.text = new String(stringBytes, Charset.forName("UTF-8"));
    }

    public int getLength() {
        return this.length;
    }

    public String getText() {
        return this.text;
    }
}
