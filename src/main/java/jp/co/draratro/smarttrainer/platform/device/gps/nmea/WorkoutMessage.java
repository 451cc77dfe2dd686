/*
 * Parses a $PSNYWOL sentence. process splits the raw text into fields, reads three integers and a
 * time label from fields 1 to 4, and passes the label to parseTime for hours, minutes, seconds and
 * fraction. It hands fields 5 onward to createMessage, which picks a FieldRecord type by the first
 * of them. setValid(true) runs only when every step before it succeeds; a NumberFormatException is
 * logged instead.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import java.util.regex.Pattern;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * A $PSNYWOL workout sentence.
 */
public class WorkoutMessage extends Sentence {
    /**
     * find() also matches the phrase inside longer text, not only the exact label.
     */
    private static final Pattern STATUS_PATTERN =
            Pattern.compile("workout (prestart|start|pause|resume|prepare|error|stop1)");

    private int sequence;
    private int count;
    private int status;
    /**
     * the time as HHmmss.fraction
     */
    private String label;
    private int hours;
    private int minutes;
    private int seconds;
    private int fraction;
    private FieldRecord payload;

    public WorkoutMessage(String value) {
        super(value, WorkoutPrefix.PSNYWOL);
    }

    private boolean isStatusMessage(String label) {
        return STATUS_PATTERN.matcher(label).find();
    }

    private void parseTime() {
        if (label != null && label.length() > 0) {
            // A label "123456.78" gives hours 12, minutes 34, seconds 56 and fraction 78; a null
            // or empty label keeps the earlier values.
            String[] clock = label.split("\\.");
            hours = Integer.parseInt(clock[0].substring(0, 2));
            minutes = Integer.parseInt(clock[0].substring(2, 4));
            seconds = Integer.parseInt(clock[0].substring(4, 6));
            fraction = Integer.parseInt(clock[1]);
        }
    }

    @Override
    public int getValue() {
        return 10;
    }

    /**
     * @return the hours
     */
    public int getHours() {
        return hours;
    }

    protected FieldRecord createMessage(String[] items) {
        // Pattern labels are tested first; other labels must match exactly, and unknown ones give
        // a null payload.
        if (isStatusMessage(items[0]))
            return new DeviceRecord(items);
        if (items[0].equals("workout setting"))
            return new TextRecord(items);
        else if (items[0].equals("workout ready"))
            return new CountRecord(items);
        else if (items[0].equals("workout state"))
            return new LabelRecord(items);
        else if (items[0].equals("workout stop2"))
            return new WorkoutStopMessage(items);
        else
            return null;
    }

    /**
     * @return the minutes
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * @return the seconds
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * @return the result
     */
    public FieldRecord getPayload() {
        return payload;
    }

    @Override
    protected void process() {
        String value = getRaw();
        if (value != null) {
            try {
                // Turning '*' into ',' splits off the checksum as its own last field, so
                // "$PSNYWOL,1,2,0,123456.78,workout start*4A" gives parts ["workout start", "4A"].
                String[] items = value.replace('*', ',').split(",");

                sequence = Integer.parseInt(items[1]);
                count = Integer.parseInt(items[2]);
                status = Integer.parseInt(items[3]);
                label = items[4];

                parseTime();

                String[] parts = new String[items.length - 5];
                System.arraycopy(items, 5, parts, 0, parts.length);

                payload = createMessage(parts);
                setValid(true);
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        }
    }
}
