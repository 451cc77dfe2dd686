/*
 * Reads the "workout stop2" record. Fields 1 and 2 are UTC times in yyyyMMddHHmmss form, converted
 * to epoch milliseconds, and field 3 is a duration in seconds, scaled to milliseconds. The record
 * is flagged only when all three parse. On a NumberFormatException all three values are reset to 0
 * and the error is logged, while the start and end texts stay set.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import java.util.Calendar;
import java.util.TimeZone;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * The "workout stop2" message, holding the start and end time and the duration.
 */
public class WorkoutStopMessage extends FieldRecord {
    private static int START_INDEX = 1;
    private static int END_INDEX = 2;
    private static int DURATION_INDEX = 3;

    private final String startText;
    private final String endText;
    private long startMillis;
    private long endMillis;
    private long durationMillis;

    public WorkoutStopMessage(String[] items) {
        super(items);

        startText = items[START_INDEX];
        endText = items[END_INDEX];

        try {
            startMillis = parseTime(startText);
            endMillis = parseTime(endText);
            // Seconds to milliseconds, so "1800" becomes 1,800,000.
            durationMillis = Long.parseLong(items[DURATION_INDEX]) * 1000;

            setFlagged(true);
        } catch (NumberFormatException e) {
            durationMillis = 0;
            startMillis = 0;
            endMillis = 0;
            Logger2.logException(e);
        }
    }

    /**
     * Parses a UTC time given as yyyyMMddHHmmss.
     */
    private long parseTime(String time) {
        int year = Integer.parseInt(time.substring(0, 4));
        // Calendar months run from 0, so "01" to "12" map to 0 to 11.
        int month = Integer.parseInt(time.substring(4, 6)) - 1;
        int day = Integer.parseInt(time.substring(6, 8));
        int hour = Integer.parseInt(time.substring(8, 10));
        int minute = Integer.parseInt(time.substring(10, 12));
        int second = Integer.parseInt(time.substring(12, 14));

        // The UTC zone makes the digits read as UTC whatever the device's own zone is.
        Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time, milliseconds included, so the result lands exactly on
        // the parsed second.
        timestamp.clear();
        timestamp.set(year, month, day, hour, minute, second);
        return timestamp.getTimeInMillis();
    }

    /**
     * @return the start time in milliseconds
     */
    public long getStartMillis() {
        return startMillis;
    }

    /**
     * @return the end time in milliseconds
     */
    public long getEndMillis() {
        return endMillis;
    }

    /**
     * @return the session's duration in milliseconds
     */
    public long getDurationMillis() {
        return durationMillis;
    }
}
