/*
 * Parses RMC sentences from several satellite systems into a status, signed decimal-degree
 * coordinates, a UTC timestamp in milliseconds, speed and bearing. The type given to the
 * constructor decides which tag field zero must match. NmeaSentence splits the text and calls
 * parseFields once the checksum has passed.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class RmcSentence extends NmeaSentence {
    private double longitude;
    private float speed;
    private float bearing;
    private int status;
    private long timestampMs;
    private double latitude;

    public RmcSentence(String raw, NmeaType type) {
        super(raw, type);
    }

    /**
     * Builds epoch milliseconds from a ddmmyy date and a nine-character hhmmss.sss time, dropping
     * the fractional seconds. Two-digit years from 80 up map to the 1900s, so '80' gives 1980 and
     * '79' gives 2079. Null input or any other length gives 0.
     */
    private long parseTimestamp(String date, String time) {
        long j = 0;
        if (!(date == null || time == null)) {
            int day;
            int month;
            int year;
            int hour;
            int min;
            int sec;
            if (date.length() == 6 && time.length() == 9) {
                day = Integer.parseInt(date.substring(0, 2));
                // Calendar months are zero-based, hence the minus one.
                month = Integer.parseInt(date.substring(2, 4)) - 1;
                year = Integer.parseInt(date.substring(4, 6));
                year += year >= 80 ? 1900 : 2000;
                hour = Integer.parseInt(time.substring(0, 2));
                min = Integer.parseInt(time.substring(2, 4));
                sec = Integer.parseInt(time.substring(4, 6));
                // Clearing the UTC calendar zeroes every field, milliseconds included, so the
                // result depends only on the values set next.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.clear();
                c.set(year, month, day, hour, min, sec);
                j = c.getTimeInMillis();
            }
        }
        return j;
    }

    public long getTimestampMs() {
        return this.timestampMs;
    }

    @Override
    protected void parseFields(String[] packet) {
        if (packet[0].equals(getTag()) && packet.length > 9) {
            try {
                // Status 0 means field two is 'A', active; any other value gives -1.
                if (packet[2].equals("A")) {
                    this.status = 0;
                } else {
                    this.status = -1;
                }
                this.latitude = parseLatitude(packet[3], packet[4]);
                this.longitude = parseLongitude(packet[5], packet[6]);
                this.timestampMs = parseTimestamp(packet[9], packet[1]);
                String buffer = packet[7];
                this.speed = 0.0f;
                if (buffer != null && buffer.length() > 0) {
                    this.speed = Float.valueOf(buffer).floatValue();
                }
                // An empty speed or bearing gives 0. A non-numeric field, including a bad date or
                // time digit, is logged and leaves the sentence invalid, with earlier fields
                // already assigned.
                this.bearing = packet[8].length() > 0 ? Float.parseFloat(packet[8]) : 0.0f;
                setValid(true);
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        }
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public float getSpeed() {
        return this.speed;
    }

    public float getBearing() {
        return this.bearing;
    }
}
