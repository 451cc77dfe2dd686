/*
 * Converts an 8-byte timestamp into epoch milliseconds using the default time zone of
 * Calendar.getInstance.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class TimestampDecoder extends BasePacket
{

    public TimestampDecoder(byte header)
    {
        super(header);
    }

    public long decodeTimestamp(byte[] data)
    {
        // Byte 0 is the number of years after 2000, in the range 0–255. Bytes 1–5 go to Calendar
        // unchanged, so the month follows Calendar's zero-based numbering.
        int year = data[0] & 0xff;
        byte month = data[1];
        byte day = data[2];
        byte hour = data[3];
        byte minute = data[4];
        byte second = data[5];
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000 + year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        long epoch = calendar.getTimeInMillis();
        // Bytes 6–7, read as a signed big-endian short, are added to the millisecond value
        // unchanged, so 0x0100 adds 256.
        long seconds = ByteBuffer.wrap(data, 6, 2).getShort();
        return seconds + epoch;
    }

}
