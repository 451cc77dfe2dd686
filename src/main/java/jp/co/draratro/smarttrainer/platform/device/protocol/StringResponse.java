/*
 * Reads a response payload as an 8-byte timestamp followed by UTF-8 text.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

public class StringResponse extends AbstractResponse
{

    public StringResponse(byte[] packet)
    {
        super(packet);
    }

    public String getText()
    {
        // Needs a payload of at least 8 bytes. A 4-byte packet leaves the payload null, and this
        // call then throws NullPointerException.
        return new String(getPayload(), 8, getPayload().length - 8, Charset.forName("UTF-8"));
    }

    public long getTimestamp()
    {
        byte[] timestamp = new byte[8];
        System.arraycopy(getPayload(), 0, timestamp, 0, timestamp.length);
        return decodeTimestamp(timestamp);
    }

}
