package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * jogの結果データ。
 * 
 */
public class WorkoutStop3 extends FieldRecord {

    private double distance;
    private double speed;
    private int heartRate;
    private long elapsedTime;
    private double calories;
    
    /**
     * Needs at least six records, with the values in fields 1 to 5. The record is flagged only
     * when all five parse, and RecordingReader ignores records that are not flagged.
     */
    public WorkoutStop3(String[] records) {
        super(records);
        
        try {
            distance = Double.parseDouble(records[1]);
            speed = Double.parseDouble(records[2]);
            heartRate = Integer.parseInt(records[3]);
            elapsedTime = Long.parseLong(records[4]);
            calories = Double.parseDouble(records[5]);
            setFlagged(true);
        }
        catch (NumberFormatException ex) {
            Logger2.logException(ex);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            Logger2.logException(ex);
        }
    }
    
    public double getDistance() {
        return distance;
    }
    
    public int getHeartRate() {
        return heartRate;
    }
    
    public long getElapsedTime() {
        return elapsedTime;
    }
    
    public double getCalories() {
        return calories;
    }
}
