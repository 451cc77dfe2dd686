/*
 * Splits a received packet into its first byte, which goes to the superclass as the header, three
 * single-byte parameters at indexes 1–3, and an optional trailing payload that subclasses read
 * through getPayload.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public abstract class AbstractResponse extends TimestampDecoder
{

    private final byte param1;
    private final byte param2;
    private final byte param3;
    private final byte[] payload;

    public AbstractResponse(byte[] packet)
    {
        super(packet[0]);
        param1 = packet[1];
        param2 = packet[2];
        param3 = packet[3];
        // Bytes after index 3 form the payload, so a 6-byte packet gives a 2-byte copy. Packets
        // shorter than 4 bytes throw ArrayIndexOutOfBoundsException before this check.
        if (packet.length > 4)
        {
            payload = new byte[packet.length - 4];
            System.arraycopy(packet, 4, payload, 0, payload.length);
        }
        else
        {
            // A packet of exactly 4 bytes leaves the payload null, so callers of getPayload must
            // test for null.
            payload = null;
        }
    }

    public byte getParam1()
    {
        return param1;
    }

    public byte getParam2()
    {
        return param2;
    }

    public byte getParam3()
    {
        return param3;
    }

    protected byte[] getPayload()
    {
        return payload;
    }

}
