/*
 * Extends the code response by keeping every byte after index 2 as raw data.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class DataResponse extends CodeResponse
{

    private byte[] data;

    public DataResponse(byte[] packet)
    {
        super(packet);
        // A 3-byte packet gives an empty data array.
        data = new byte[packet.length - 3];
        System.arraycopy(packet, 3, data, 0, data.length);
    }

    public byte[] getData()
    {
        return data;
    }

}
