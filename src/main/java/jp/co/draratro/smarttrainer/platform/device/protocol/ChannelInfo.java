package jp.co.draratro.smarttrainer.platform.device.protocol;

/**
 * The channel and flags that every item sent to a device carries.
 */
public class ChannelInfo {
    private final byte channel;
    private final byte flags;

    public ChannelInfo(byte channel, byte flags) {
        this.channel = channel;
        this.flags = flags;
    }

    public byte getChannel() {
        return channel;
    }

    public byte getFlags() {
        return flags;
    }
}
