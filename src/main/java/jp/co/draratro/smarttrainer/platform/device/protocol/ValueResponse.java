/*
 * Exposes an extended response's payload as an int.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class ValueResponse extends ExtendedResponse
{

    public ValueResponse(byte[] packet)
    {
        super(packet);
    }

    public int getValue()
    {
        int value = 0;
        // Returns 0 unless a payload exists and param3 is 1. In that case the first four payload
        // bytes are read big-endian, and a shorter payload throws.
        if ((getPayload() != null) && (getParam3() == 1))
        {
            value = bytesToInt(getPayload());
        }
        return value;
    }

}
