/*
 * Decodes a short packet: the header at index 0, a signed byte at index 1 and an unsigned code at
 * index 2.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class CodeResponse extends TimestampDecoder
{

    private final byte param1;
    private final int value;

    public CodeResponse(byte[] packet)
    {
        super(packet[0]);
        param1 = packet[1];
        // The mask gives a range of 0–255, so a byte of 0xFF reads as 255, not -1.
        value = packet[2] & 0xff;
    }

    public byte getParam1()
    {
        return param1;
    }

    public int getValue()
    {
        return value;
    }

}
