/*
 * Builds answer frames from responses that have been received.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class ReplyCommand extends BaseCommand
{

    public ReplyCommand(byte header)
    {
        super(header);
    }

    public byte[] buildReply(AbstractResponse response, byte param4, byte[] content)
    {
        // Echoes the response's three params, then param4, then the content; a null content gives
        // a 5-byte frame.
        byte[] raw = { response.getParam1(), response.getParam2(), response.getParam3(), param4 };
        return buildFrame(raw, content);
    }

    public byte[] buildAck(CodeResponse response)
    {
        // Writes back the low byte of the response's code, followed by a zero byte.
        byte[] raw = { response.getParam1(), (byte)response.getValue(), 0x00 };
        return buildFrame(raw, null);
    }

}
