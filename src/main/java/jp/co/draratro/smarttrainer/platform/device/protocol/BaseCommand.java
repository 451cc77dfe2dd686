/*
 * Builds outgoing frames whose first byte is the command header, followed by a fixed field block
 * and an optional payload.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class BaseCommand extends BasePacket
{

    public BaseCommand(byte header)
    {
        super(header);
    }

    /**
     * With a 3-byte fixed block and a 4-byte payload the frame is 8 bytes: the header, the fixed
     * bytes at 1–3 and the payload at 4–7. A null payload adds nothing.
     */
    protected byte[] buildFrame(byte[] fixed, byte[] payload)
    {
        int bufferSize = fixed.length;
        if (payload != null)
        {
            bufferSize += payload.length;
        }
        byte[] buffer = allocate(bufferSize);
        System.arraycopy(fixed, 0, buffer, 1, fixed.length);
        if (payload != null)
        {
            System.arraycopy(payload, 0, buffer, 1 + fixed.length, payload.length);
        }
        return buffer;
    }

    /**
     * Returns a zero-filled array one byte longer than the given size, with the header already in
     * index 0.
     */
    protected byte[] allocate(int param2Size)
    {
        byte[] buffer = new byte[1 + param2Size];
        buffer[0] = getHeader();
        return buffer;
    }

}
