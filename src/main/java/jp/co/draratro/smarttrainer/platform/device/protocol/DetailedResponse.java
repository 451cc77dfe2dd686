/*
 * Decodes a code response that continues with three bytes, a 4-byte big-endian int at indexes 6–9,
 * and UTF-8 text from index 10 to the end.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

public class DetailedResponse extends CodeResponse
{

    /**
     * These fields hold bytes 3–5. Only param3 has a getter here, so getParam1 still returns the
     * superclass's byte at index 1.
     */
    private final byte param1;
    private final byte param2;
    private final byte param3;
    private final int timestamp;
    private final String text;

    public DetailedResponse(byte[] packet)
    {
        super(packet);
        param1 = packet[3];
        param2 = packet[4];
        param3 = packet[5];
        byte[] timestamp = new byte[4];
        System.arraycopy(packet, 6, timestamp, 0, timestamp.length);
        this.timestamp = bytesToInt(timestamp);
        // The packet must be at least 10 bytes long; exactly 10 bytes gives empty text.
        byte[] message = new byte[packet.length - 10];
        System.arraycopy(packet, 10, message, 0, message.length);
        text = new String(message, Charset.forName("UTF-8"));
    }

    public byte getParam3()
    {
        return param3;
    }

    public int getTimestamp()
    {
        return timestamp;
    }

    public String getText()
    {
        return text;
    }

}
