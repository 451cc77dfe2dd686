/*
 * Builds two-byte state frames: the header followed by a single byte of 0 or 1.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class StateCommand extends BaseCommand
{

    public StateCommand(byte header)
    {
        super(header);
    }

    private byte[] buildState(byte param1)
    {
        // allocate(1) puts the header at index 0, so the state byte goes in index 1.
        byte[] buffer = allocate(1);
        buffer[1] = param1;
        return buffer;
    }

    public byte[] buildStateZeroA()
    {
        return buildState((byte)0x00);
    }

    public byte[] buildStateOneA()
    {
        return buildState((byte)0x01);
    }

    /**
     * The B variants produce the same bytes as the A variants.
     */
    public byte[] buildStateZeroB()
    {
        return buildState((byte)0x00);
    }

    public byte[] buildStateOneB()
    {
        return buildState((byte)0x01);
    }

}
