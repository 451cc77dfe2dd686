/*
 * Holds the numbers of a workout stop3 payload, parsed from fields 1 to 5, and sets its flag only
 * when all five parse.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * jogの結果データ。
 * 
 */
public class WorkoutStop3 extends FieldRecord {

    private double maxSpeed;
    private double speed;
    private int steps;
    private long totalDistance;
    private double calories;
    
    public WorkoutStop3(String[] records) {
        super(records);
        
        try {
            maxSpeed = Double.parseDouble(records[1]);
            speed = Double.parseDouble(records[2]);
            steps = Integer.parseInt(records[3]);
            totalDistance = Long.parseLong(records[4]);
            calories = Double.parseDouble(records[5]);
            // Reached only after every field parsed. RecordingReader accepts stop3 only when this
            // flag is set, so a malformed record keeps its earlier values but is ignored there.
            setFlagged(true);
        }
        catch (NumberFormatException ex) {
            Logger2.logException(ex);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // A record with fewer than six fields ends here with the flag left false.
            Logger2.logException(ex);
        }
    }
    
    public double getMaxSpeed() {
        return maxSpeed;
    }
    
    public int getSteps() {
        return steps;
    }
    
    public long getTotalDistance() {
        return totalDistance;
    }
    
    public double getCalories() {
        return calories;
    }
}
