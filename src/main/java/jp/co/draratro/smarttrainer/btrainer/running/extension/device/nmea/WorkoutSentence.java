/*
 * A $PSNYWOL sentence whose workout stop3 and stop4 payloads are built by this package's classes,
 * while other payload names go to WorkoutMessage.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutMessage;

/**
 * $PSNYWOLメッセージ。
 * 
 */
public class WorkoutSentence extends WorkoutMessage {
    
    /**
     * コンストラクタ。
     * 
     * @param message この文の内容。
     */
    public WorkoutSentence(String message) {
        super(message);
    }

    /**
     * workout stop3 と workout stop4 はこのパッケージのクラスで解析する。
     */
    @Override
    protected FieldRecord createMessage(String[] records) {
        // records[0] holds the payload name; RecordingReader's cast of stop3 payloads to
        // WorkoutStop3 relies on this branch.
        if (records[0].equals("workout stop3")) {
            return new WorkoutStop3(records);
        }
        else if (records[0].equals("workout stop4")) {
            return new WorkoutStop4(records);
        }
        else {
            return super.createMessage(records);
        }
    }
}
