/*
 * Adds the byte at index 3 to a code response, so packets need at least 4 bytes.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class FlagResponse extends CodeResponse
{

    private final byte extra;

    public FlagResponse(byte[] packet)
    {
        super(packet);
        extra = packet[3];
    }

}
