/*
 * Holds the one-byte header shared by commands and responses, and converts between ints and 4-byte
 * big-endian arrays, which is ByteBuffer's default order.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.ByteBuffer;

public class BasePacket
{

    private final byte header;

    public BasePacket(byte header)
    {
        this.header = header;
    }

    protected byte getHeader()
    {
        return header;
    }

    /**
     * Reads only the first four bytes; a shorter array throws BufferUnderflowException.
     */
    protected int bytesToInt(byte[] value)
    {
        return ByteBuffer.wrap(value).getInt();
    }

    protected byte[] intToBytes(int value)
    {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(value);
        return buffer.array();
    }

}
