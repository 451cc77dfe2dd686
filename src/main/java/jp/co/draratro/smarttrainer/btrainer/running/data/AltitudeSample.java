/*
 * Pairs an altitude reading with a timestamp passed to TimestampHolder; of is a shorthand for the
 * constructor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public class AltitudeSample extends TimestampHolder {

    private double altitude;

    public AltitudeSample(long timestamp, double altitude) {
        super(timestamp);
        this.altitude = altitude;
    }

    public static AltitudeSample of(long timestamp, double altitude) {
        return new AltitudeSample(timestamp, altitude);
    }

}
