/*
 * Reads a jog log to build its workout summary from the three stop messages. read resets the
 * summary, scale and flags, and readFile passes each line to processLine. read then checks that
 * stop1, stop2 and stop3 were each seen with a flagged payload. Only valid $PSNYWOL lines count,
 * and each stop message fills its own group of summary fields and sets one bit.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.device.comm.io.FileLineReader;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutPrefix;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutStopMessage;

/**
 * jogのログファイルを読み込んで要約データを作るクラス。
 * 
 */
public class RecordingReader extends FileLineReader {

    /** 各メッセージのパーサー。 */
    private SentenceFactory parser;

    /** 要約データ。 */
    private WorkoutSummary recording;
    
    /** カロリー計算に使う値。 */
    private double scale;
    
    /** 受信済みのstopメッセージを表すフラグ。 */
    private byte flags;
    
    /**
     * コンストラクタ。
     */
    public RecordingReader() {
        // read creates a fresh summary each time, so the reader can be reused for several files.
        recording = null;
        parser = new SentenceFactory();
    }
    
    /**
     * ログファイルを読み込む。
     * 
     * @param logFile 読み込むログファイル。
     * @param value カロリー計算に使う値。
     * @return 取得した要約データ。
     */
    public WorkoutSummary read(File logFile, double value) {
        recording = new WorkoutSummary();
        scale = value;
        flags = 0;
        readFile(logFile);
        // workout stop1〜stop3 が揃わない場合は無効とする
        if ((flags & 0x07) != 0x07) {
            recording.setWorkoutPlanPackageId(null);
        }
        return recording;
    }

    @Override
    protected void processLine(String line) {
        Sentence sentence = parser.createSentence(line);
        if (sentence.isValid() && WorkoutPrefix.PSNYWOL.getTag().equals(sentence.getTag())) {
            FieldRecord payload = ((WorkoutSentence)sentence).getPayload();
            if (payload != null) {
                if (payload.getName().equals("workout stop1")) {
                    // WorkoutSentence does not handle stop1, so this payload comes from
                    // WorkoutMessage.createMessage and is cast to DeviceRecord here.
                    DeviceRecord record = (DeviceRecord)payload;
                    if (record.isFlagged()) {
                        recording.setWorkoutPlanPackageId(record.getDevice().getWorkoutPlanPackageId());
                        recording.setWorkoutPlanId(record.getDevice().getWorkoutPlanId());
                        recording.setWorkoutId(record.getDevice().getWorkoutId());
                        flags |= 0x01;
                    }
                }
                else if (payload.getName().equals("workout stop2")) {
                    WorkoutStopMessage record = (WorkoutStopMessage)payload;
                    if (record.isFlagged()) {
                        recording.setStartTimestamp(record.getStartMillis());
                        recording.setEndTimestamp(record.getEndMillis());
                        recording.setElapsedTime(record.getDurationMillis());
                        flags |= 0x02;
                    }
                }
                else if (payload.getName().equals("workout stop3")) {
                    // WorkoutSentence builds stop3 payloads as WorkoutStop3, which this cast
                    // relies on.
                    WorkoutStop3 record = (WorkoutStop3)payload;
                    if (record.isFlagged()) {
                        recording.setMaxSpeed(record.getMaxSpeed());
                        recording.setSteps(record.getSteps());
                        recording.setTotalDistance(record.getTotalDistance());
                        // Example: 200 calories with a scale of 1.2 gives 200 × 1.05 × 1.2 =
                        // 252.0.
                        recording.setTotalCalorie(record.getCalories() * 1.05d * scale);
                        flags |= 0x04;
                    }
                }
            }
        }
    }
}
