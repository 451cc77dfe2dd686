/*
 * Builds data-transfer frames in one of three forms: three fields, a DataItem's descriptor plus
 * its UTF-8 name, or two fields plus raw bytes.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.platform.device.transfer.DataItem;

public class DataCommand extends BaseCommand
{

    public DataCommand(byte header)
    {
        super(header);
    }

    public byte[] buildTriple(byte param1, int param2, boolean flag)
    {
        // A true flag sends 0x00 as the third field and false sends 0x90; param2 keeps only its
        // low byte.
        byte param3 = flag ? 0x00 : (byte)0x90;
        byte[] header = { param1, (byte)param2, param3 };
        return buildFrame(header, null);
    }

    public byte[] buildFromPacket(DataItem packet)
    {
        // The nine-byte block holds type, mode, level, a zero byte and flags, then the size as 4
        // big-endian bytes at indexes 5–8. The name follows as the payload, so a 3-character ASCII
        // name gives a 13-byte frame.
        byte[] header = new byte[9];
        header[0] = packet.getType();
        header[1] = (byte)packet.getMode();
        header[2] = (byte)packet.getLevel();
        header[3] = 0;
        header[4] = packet.getFlags();
        byte[] size = intToBytes(packet.getSize());
        System.arraycopy(size, 0, header, 5, size.length);
        return buildFrame(header, packet.getName().getBytes(Charset.forName("UTF-8")));
    }

    public byte[] buildPair(int param1, int param2, byte[] payload)
    {
        byte[] header = { (byte)param1, (byte)param2 };
        return buildFrame(header, payload);
    }

    /**
     * Returns a constant 3 whatever frame has been built.
     */
    public int getPayloadSize()
    {
        return 3;
    }

}
