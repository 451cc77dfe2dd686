/*
 * Splits a received packet into its header byte, four single-byte parameters at indexes 1–4, and
 * an optional payload from index 5 onward, which subclasses read through getPayload.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class ExtendedResponse extends TimestampDecoder
{

    private final byte param1;
    private final byte param2;
    private final byte param3;
    private final byte param4;
    private final byte[] payload;

    public ExtendedResponse(byte[] packet)
    {
        super(packet[0]);
        param1 = packet[1];
        param2 = packet[2];
        param3 = packet[3];
        param4 = packet[4];
        // A 9-byte packet yields a 4-byte payload. A packet of exactly 5 bytes leaves the payload
        // null, and fewer than 5 bytes throw ArrayIndexOutOfBoundsException.
        if (packet.length > 5)
        {
            payload = new byte[packet.length - 5];
            System.arraycopy(packet, 5, payload, 0, payload.length);
        }
        else
        {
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

    public byte getParam4()
    {
        return param4;
    }

    protected byte[] getPayload()
    {
        return payload;
    }

}
