/*
 * Wraps a workout stop4 payload, keeping only what FieldRecord does with the fields.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord;

/**
 * workout stop4 のデータ。
 */
public class WorkoutStop4 extends FieldRecord {

    public WorkoutStop4(String[] records) {
        super(records);
    }
}
