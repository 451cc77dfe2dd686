/*
 * Parses one $PSSCR line into distance, time, speed, pitch, stride and cadence values, which
 * RecordingBuilder reads after checking isValid. process splits the raw text on commas and reads
 * the fields by position.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * $PSSCRメッセージ。
 * 
 */
public class ScrSentence extends Sentence {
    private int index;
    private double distance;
    private long time;
    private double speed;
    private double pitch;
    private double stride;
    private double cadence;
    
    
    /**
     * コンストラクタ。
     * 
     * @param message この文の内容。
     */
    public ScrSentence(String message) {
        super(message, SentenceType.PSSCR);
    }

    public double getDistance() {
        return distance;
    }
    
    public long getTime() {
        return time;
    }
    
    public double getSpeed() {
        return speed;
    }
    
    public double getPitch() {
        return pitch;
    }
    
    public double getStride() {
        return stride;
    }
    
    public double getCadence() {
        return cadence;
    }
    
    @Override
    protected void process() {
        String message = getRaw();
        if (message != null) {
            // Turning '*' into a comma makes the checksum a separate trailing field, so it does
            // not stick to the last value.
            String[] records = message.replace('*', ',').split(",");
            
            // A line whose first field is not $PSSCR stays invalid.
            if (records[0].equals(getTag())) {
                try {
                    // With fewer than eight fields no value is read, but the sentence is still
                    // marked valid and every value stays zero.
                    if (records.length > 7) {
                        index = Integer.parseInt(records[1]);
                        time = Long.parseLong(records[2]);
                        distance = Double.parseDouble(records[3]);
                        pitch = Double.parseDouble(records[4]);
                        stride = Double.parseDouble(records[5]);
                        speed = Double.parseDouble(records[6]);
                        cadence = Double.parseDouble(records[7]);
                    }
                    // With ten or more fields, fields 8 and 9 replace the time and distance read from
                    // fields 2 and 3.
                    if (records.length > 9) {
                        time = Long.parseLong(records[8]);
                        distance = Double.parseDouble(records[9]);
                    }
                    setValid(true);
                }
                catch (NumberFormatException ex) {
                    Logger2.logException(ex);
                }
            }
        }
    }

    @Override
    public int getValue() {
        // Returns the same 100 for every $PSSCR sentence, whatever its content.
        return 100;
    }

}
