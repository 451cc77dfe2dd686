/*
 * Builds setting frames. Each frame is the header byte, a fixed three-byte block from the table
 * below, and a payload whose kind matches the block's third byte in every builder here. A third
 * byte of 0 means no payload and a 4-byte frame, and 1 means a 4-byte big-endian int and an 8-byte
 * frame. A third byte of 2 means UTF-8 text, and 3 means a one-byte tag plus raw bytes. Builders
 * differ only in which block and payload form they pass to buildFrame.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.charset.Charset;

public class SettingCommand extends BaseCommand
{
    /**
     * Each constant's name lists its three bytes in decimal, with NEG marking a negative first
     * byte. Negative literals are bytes with the high bit set, since Java bytes are signed.
     * buildFrame copies these shared arrays into each new buffer, so they must stay unmodified.
     */
    private static final byte[] CMD_0_16_1 = {0x00, 0x10, 1};
    private static final byte[] CMD_11_1_1 = {0x0b, 0x01, 1};
    private static final byte[] CMD_11_2_0 = {0x0b, 0x02, 0};
    private static final byte[] CMD_12_1_1 = {0x0c, 0x01, 1};
    private static final byte[] CMD_12_2_0 = {0x0c, 0x02, 0};
    private static final byte[] CMD_16_16_1 = {0x10, 0x10, 1};
    private static final byte[] CMD_16_17_1 = {0x10, 0x11, 1};
    private static final byte[] CMD_26_1_1 = {0x1a, 0x01, 1};
    private static final byte[] CMD_26_2_0 = {0x1a, 0x02, 0};
    private static final byte[] CMD_27_1_1 = {0x1b, 0x01, 1};
    private static final byte[] CMD_27_2_0 = {0x1b, 0x02, 0};
    private static final byte[] CMD_28_1_1 = {0x1c, 0x01, 1};
    private static final byte[] CMD_28_2_0 = {0x1c, 0x02, 0};
    private static final byte[] CMD_32_17_1 = {0x20, 0x11, 1};
    private static final byte[] CMD_33_16_1 = {0x21, 0x10, 1};
    private static final byte[] CMD_33_17_2 = {0x21, 0x11, 2};
    private static final byte[] CMD_34_17_1 = {0x22, 0x11, 1};
    private static final byte[] CMD_35_17_2 = {0x23, 0x11, 2};
    private static final byte[] CMD_35_3_2 = {0x23, 3, 2};
    private static final byte[] CMD_41_2_0 = {0x29, 2, 0};
    private static final byte[] CMD_42_0_0 = {0x2a, 0, 0};
    private static final byte[] CMD_43_1_1 = {0x2b, 1, 1};
    private static final byte[] CMD_44_1_1 = {0x2c, 1, 1};
    private static final byte[] CMD_44_2_0 = {0x2c, 2, 0};
    private static final byte[] CMD_48_17_1 = {0x30, 0x11, 1};
    private static final byte[] CMD_49_17_2 = {0x31, 0x11, 2};
    private static final byte[] CMD_49_3_2 = {0x31, 3, 2};
    private static final byte[] CMD_57_2_0 = {0x39, 2, 0};
    private static final byte[] CMD_58_1_1 = {0x3a, 1, 1};
    private static final byte[] CMD_58_2_0 = {0x3a, 2, 0};
    private static final byte[] CMD_64_17_1 = {0x40, 0x11, 1};
    private static final byte[] CMD_65_16_1 = {0x41, 0x10, 1};
    private static final byte[] CMD_66_17_0 = {0x42, 0x11, 0};
    private static final byte[] CMD_73_2_0 = {0x49, 2, 0};
    private static final byte[] CMD_NEG82_0_1 = {-82, 0, 1};
    private static final byte[] CMD_NEG81_0_1 = {-81, 0, 1};
    private static final byte[] CMD_NEG81_10_1 = {-81, 10, 1};
    private static final byte[] CMD_NEG32_17_0 = {-32, 0x11, 0};
    private static final byte[] CMD_NEG16_1_3 = {-16, 1, 3};

    public SettingCommand(byte header)
    {
        super(header);
    }

    /**
     * Maps true to 1 and false to 0 for the 4-byte flag payloads.
     */
    private int booleanToInt(boolean value)
    {
        return value ? 1 : 0;
    }

    /**
     * Prefixes the payload with param3, so a 2-byte payload gives a 3-byte body and a 7-byte
     * frame. A null payload throws NullPointerException at payload.length.
     */
    public byte[] buildRaw(byte param3, byte[] payload)
    {
        byte[] raw = new byte[payload.length + 1];
        raw[0] = param3;
        System.arraycopy(payload, 0, raw, 1, payload.length);
        return buildFrame(CMD_NEG16_1_3, raw);
    }

    /**
     * Encodes the text as UTF-8 after block 33/17/2, so a two-character ASCII string gives a
     * 6-byte frame. A null text throws NullPointerException.
     */
    public byte[] buildStringPayload(String text)
    {
        return buildFrame(CMD_33_17_2, text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * A true flag sends the payload 00 00 00 01, and false sends four zero bytes.
     */
    public byte[] buildFlagNeg82_0_1(boolean flag)
    {
        return buildFrame(CMD_NEG82_0_1, intToBytes(booleanToInt(flag)));
    }

    /**
     * Sends only the header and the fixed block, 4 bytes in all.
     */
    public byte[] buildEmpty11_2_0()
    {
        return buildFrame(CMD_11_2_0, null);
    }

    /**
     * The int goes out big-endian: 300 becomes 00 00 01 2C, which gives an 8-byte frame.
     */
    public byte[] buildValue11_1_1(int value)
    {
        return buildFrame(CMD_11_1_1, intToBytes(value));
    }

    /**
     * Encodes text the same way as buildStringPayload, but under block 35/17/2.
     */
    public byte[] buildString35_17_2(String text)
    {
        return buildFrame(CMD_35_17_2, text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Uses the same flag payload as buildFlagNeg82_0_1, under first byte -81 and second byte 0.
     */
    public byte[] buildFlagNeg81_0_1(boolean flag)
    {
        return buildFrame(CMD_NEG81_0_1, intToBytes(booleanToInt(flag)));
    }

    public byte[] buildEmpty12_2_0()
    {
        return buildFrame(CMD_12_2_0, null);
    }

    public byte[] buildValue12_1_1(int value)
    {
        return buildFrame(CMD_12_1_1, intToBytes(value));
    }

    public byte[] buildString49_17_2(String text)
    {
        return buildFrame(CMD_49_17_2, text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Differs from buildFlagNeg81_0_1 only in its second fixed byte, which is 10 instead of 0.
     */
    public byte[] buildFlagNeg81_10_1(boolean flag)
    {
        return buildFrame(CMD_NEG81_10_1, intToBytes(booleanToInt(flag)));
    }

    /**
     * Sends -1, which intToBytes writes as four 0xFF bytes; this is the only builder that uses
     * block 16/17/1.
     */
    public byte[] buildNegativeOne()
    {
        return buildFrame(CMD_16_17_1, intToBytes(-1));
    }

    /**
     * Shares first byte 16 with buildNegativeOne, but uses second byte 16 and accepts any int.
     */
    public byte[] buildValue16_16_1(int value)
    {
        return buildFrame(CMD_16_16_1, intToBytes(value));
    }

    /**
     * The text builders under blocks 35/3/2 and 49/3/2 differ from their 17 counterparts only in
     * the second fixed byte.
     */
    public byte[] buildString35_3_2(String text)
    {
        return buildFrame(CMD_35_3_2, text.getBytes(Charset.forName("UTF-8")));
    }

    public byte[] buildEmpty26_2_0()
    {
        return buildFrame(CMD_26_2_0, null);
    }

    public byte[] buildString49_3_2(String text)
    {
        return buildFrame(CMD_49_3_2, text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Unlike the other int builders, this one clamps to 0 or 1: any positive value sends 1, while
     * zero or a negative value sends 0. So 5 and 1 produce the same frame.
     */
    public byte[] buildBoolValue26_1_1(int value)
    {
        return buildFrame(CMD_26_1_1, intToBytes(value > 0 ? 1 : 0));
    }

    public byte[] buildEmpty27_2_0()
    {
        return buildFrame(CMD_27_2_0, null);
    }

    public byte[] buildValue27_1_1(int value)
    {
        return buildFrame(CMD_27_1_1, intToBytes(value));
    }

    public byte[] buildEmpty28_2_0()
    {
        return buildFrame(CMD_28_2_0, null);
    }

    public byte[] buildValue28_1_1(int value)
    {
        return buildFrame(CMD_28_1_1, intToBytes(value));
    }

    public byte[] buildEmpty41_2_0()
    {
        return buildFrame(CMD_41_2_0, null);
    }

    public byte[] buildValue32_17_1(int value)
    {
        return buildFrame(CMD_32_17_1, intToBytes(value));
    }

    /**
     * The only block in use whose second and third bytes are both zero; it still gives a 4-byte
     * frame.
     */
    public byte[] buildEmpty42_0_0()
    {
        return buildFrame(CMD_42_0_0, null);
    }

    public byte[] buildValue33_16_1(int value)
    {
        return buildFrame(CMD_33_16_1, intToBytes(value));
    }

    public byte[] buildEmpty44_2_0()
    {
        return buildFrame(CMD_44_2_0, null);
    }

    public byte[] buildValue34_17_1(int value)
    {
        return buildFrame(CMD_34_17_1, intToBytes(value));
    }

    public byte[] buildEmpty57_2_0()
    {
        return buildFrame(CMD_57_2_0, null);
    }

    public byte[] buildValue43_1_1(int value)
    {
        return buildFrame(CMD_43_1_1, intToBytes(value));
    }

    public byte[] buildEmpty58_2_0()
    {
        return buildFrame(CMD_58_2_0, null);
    }

    public byte[] buildValue44_1_1(int value)
    {
        return buildFrame(CMD_44_1_1, intToBytes(value));
    }

    /**
     * Empty frames under second byte 17 instead of 2, as also in buildEmptyNeg32_17_0.
     */
    public byte[] buildEmpty66_17_0()
    {
        return buildFrame(CMD_66_17_0, null);
    }

    public byte[] buildValue48_17_1(int value)
    {
        return buildFrame(CMD_48_17_1, intToBytes(value));
    }

    public byte[] buildEmpty73_2_0()
    {
        return buildFrame(CMD_73_2_0, null);
    }

    public byte[] buildValue58_1_1(int value)
    {
        return buildFrame(CMD_58_1_1, intToBytes(value));
    }

    public byte[] buildEmptyNeg32_17_0()
    {
        return buildFrame(CMD_NEG32_17_0, null);
    }

    public byte[] buildValue64_17_1(int value)
    {
        return buildFrame(CMD_64_17_1, intToBytes(value));
    }

    public byte[] buildValue65_16_1(int value)
    {
        return buildFrame(CMD_65_16_1, intToBytes(value));
    }

}
