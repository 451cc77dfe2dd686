/*
 * Reads one jog log line by line and assembles a workout detail from it: GPS points, heart rate,
 * pitch, speed, stride, distance, altitude, music tracks and pauses. build resets all state, so
 * one instance can serve several logs. readFile then passes each line to processLine, which parses
 * it with SentenceFactory and dispatches by tag to one handler. The handlers share timing state:
 * the latest EHR time stamps later samples. A GGA fix arms the altitude baseline taken from the
 * next $PSSCR, and the workout stop3 message shifts the collected altitudes by the GPS offset.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.device.comm.io.FileLineReader;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.EhrSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.EhrSentenceType;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.GgaSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.MmpSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.MmpType;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.NmeaType;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutPrefix;

/**
 * jogのログファイルを読み込むクラス。
 * 
 */
public class RecordingBuilder extends FileLineReader {

    /** レコーディングデータ。 */
    private WorkoutDetail recording;
    
    /** GPSデータのリスト。 */
    private List<GpsPoint> gpsPoints;
    
    /** 心拍データのリスト。 */
    private List<HeartRateSample> hrSamples;
    
    /** ピッチデータのリスト。 */
    private List<PitchSample> pitchSamples;
    
    /** 速度データのリスト。 */
    private List<SpeedPoint> speedSamples;
    
    /** ストライドデータのリスト。 */
    private List<StridePoint> strideSamples;
    
    /** 補正済みの高度データのリスト。 */
    private List<AltitudePoint> adjustedAltitudes;
    
    /** 音楽トラックのリスト。 */
    private List<MusicTrack> segments;
    
    /** ボイススタンプのリスト。 */
    private List<VoiceStampRecord> voiceStamps;
    
    /** ボイススタンプのファイル番号のリスト。 */
    private int[] voiceStampNumbers;
    
    /** 距離データのリスト。 */
    private List<DistanceSample> distanceSamples;
    
    /** 一時停止データのリスト。 */
    private List<PauseRecord> pauses;

    /** 補正前の高度データのリスト。 */
    private List<AltitudePoint> altitudeSamples;
    
    /** 最初に受信したEHRの値。 */
    private String firstEhrValue = null;

    /** 作成中の音楽トラック。 */
    private MusicTrack currentSegment;
    
    /** 受信したMMPの数。 */
    private int segmentCount;
    
    /** 音楽トラック1件分のMMPの数。 */
    private int segmentSize;
    
    /** 一時停止情報。 */
    private PauseRecord currentPause;
    
    /** 時刻計算用のカレンダー。 */
    private Calendar calendar;
    
    /** GPS受信後に最初に受信した$PSSCRの高度。 */
    private double baseAltitude;
    
    /** 最後に受信したGPSの高度。 */
    private double gpsAltitude;
    
    /** EHRの時刻。 */
    private long currentTime;
    
    /** EHRの時刻。 */
    private long startTime;
    
    /** GPS受信後に基準高度が未設定かどうか。 */
    private boolean awaitingStart;
    
    /** 各メッセージのパーサー。 */
    private SentenceFactory parser;
    
    /**
     * コンストラクタ。
     */
    public RecordingBuilder() {
        parser = new SentenceFactory();
    }
    
    /**
     * 蓄積した高度サンプルをGPSの高度との差分だけずらして追加する。
     */
    private void shiftSamples() {
        // Example: with a last GPS altitude of 120.0 and a baseline of 20.0 the shift is 100.0, so
        // a sample of 25.0 is added as 125.0. altitudeSamples is not cleared here, so each call
        // appends shifted copies of all samples gathered so far.
        double shift = gpsAltitude - baseAltitude;
        for (AltitudePoint sample : altitudeSamples) {
            AltitudePoint ascend = new AltitudePoint(sample.getTimestamp(),
                                                   sample.getAltitude() + shift);
            adjustedAltitudes.add(ascend);
        }
    }
    
    /**
     * ログファイルを読み込む。
     * 
     * @param logFile ログファイル。
     * @param summary 要約データ。
     * @param voiceStamps ボイススタンプのリスト。
     * @return ログファイルから取得したレコーディングデータ。
     */
    public WorkoutDetail build(File logFile, WorkoutSummary summary, List<VoiceStampRecord> voiceStamps) {
        // Every per-log field is re-created or reset before reading, so nothing from an earlier
        // log carries into this one.
        recording = new WorkoutDetail();
        recording.setWorkoutSummary(summary);
        gpsPoints = new ArrayList<GpsPoint>();
        hrSamples = new ArrayList<HeartRateSample>();
        pitchSamples = new ArrayList<PitchSample>();
        speedSamples = new ArrayList<SpeedPoint>();
        strideSamples = new ArrayList<StridePoint>();
        adjustedAltitudes = new ArrayList<AltitudePoint>();
        segments = new ArrayList<MusicTrack>();
        this.voiceStamps = new ArrayList<VoiceStampRecord>();
        distanceSamples = new ArrayList<DistanceSample>();
        pauses = new ArrayList<PauseRecord>();
        altitudeSamples = new ArrayList<AltitudePoint>();
        firstEhrValue = null;
        
        // The detail receives the lists before reading; the handlers then fill these same list
        // fields line by line.
        recording.setAltitudeList(adjustedAltitudes);
        recording.setDistanceList(distanceSamples);
        recording.setGpsList(gpsPoints);
        recording.setPitchList(pitchSamples);
        recording.setHeartRateList(hrSamples);
        recording.setSpeedList(speedSamples);
        recording.setStrideList(strideSamples);
        recording.setMusicList(segments);
        recording.setPauseList(pauses);
        
        // The caller's list replaces the empty list made above. A null argument leaves voiceStamps
        // null, and handleGps then skips stamp matching. Locations are set on the caller's own
        // records.
        this.voiceStamps = voiceStamps;
        
        // Clock times in workout messages are applied to this UTC calendar, which starts at the
        // summary's start timestamp and moves forward through setTimeOfDay.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(summary.getStartTimestamp());
        currentSegment = null;
        currentPause = null;
        segmentCount = 0;
        segmentSize = 0;
        
        if (this.voiceStamps != null && this.voiceStamps.size() > 0) {
            voiceStampNumbers = new int[this.voiceStamps.size()];
            for (int i = 0; i < this.voiceStamps.size(); i++) {
                String audioPath = this.voiceStamps.get(i).getVoiceFilePath();
                // The number is the text from nine characters past the last slash to the end. A
                // final path segment of eight characters followed by 123456 gives 123456, which is
                // later compared with the whole-second part of GGA UTC times. Index i here matches
                // index i in voiceStamps.
                String numberText = audioPath.substring(audioPath.lastIndexOf("/") + 9);
                voiceStampNumbers[i] = Integer.parseInt(numberText);
            }
        }
        else {
            voiceStampNumbers = null;
        }
        gpsAltitude = 0.0d;
        baseAltitude = 0.0d;
        awaitingStart = false;
        startTime = 0;
        currentTime = 0;
        
        readFile(logFile);
        return recording;
    }
    
    @Override
    protected void processLine(String line) {
        Sentence sentence = parser.createSentence(line);
        if (sentence.getTag().equals(NmeaType.GPGGA.getTag())) {
            handleGps((GgaSentence)sentence);
        }
        else if (sentence.getTag().equals(EhrSentenceType.PSNYEHR.getTag())) {
            handleEhr((EhrSentence)sentence);
        }
        else if (sentence.getTag().equals(WorkoutPrefix.PSNYWOL.getTag())) {
            handleWorkout((WorkoutSentence)sentence);
        }
        else if(sentence.getTag().equals(MmpType.PSNYMMP.getTag())){
            handleMmp((MmpSentence)sentence);
        }
        else if (sentence.getTag().equals(SentenceType.PSSCR.getTag())) {
            addSample((ScrSentence)sentence);
        }
    }

    /**
     * $PSSCRのサンプルを追加。
     * 
     * @param sentence $PSSCRのメッセージ。
     */
    private void addSample(ScrSentence sentence) {
        // Only valid sentences are recorded. Each is stamped with currentTime from the latest EHR,
        // so samples before any EHR get 0.
        if (sentence.isValid()) {
            distanceSamples.add(new DistanceSample(currentTime, sentence.getDistance()));
            pitchSamples.add(new PitchSample(currentTime, sentence.getPitch()));
            speedSamples.add(new SpeedPoint(currentTime, sentence.getSpeed()));
            strideSamples.add(new StridePoint(currentTime, sentence.getStride()));
            if (awaitingStart) {
                // The first valid sample after a GPS fix sets the baseline from its getCadence
                // value, the same value stored as the altitude sample.
                baseAltitude = sentence.getCadence();
                awaitingStart = false;
            }
            altitudeSamples.add(new AltitudePoint(currentTime, sentence.getCadence()));
        }
    }
    
    /**
     * EHRを処理。
     * 
     * @param sentence EHRのメッセージ。
     */
    private void handleEhr(EhrSentence sentence) {
        if (sentence.isValid()) {
            // Both times take the EHR interval. startTime stamps GPS points, while currentTime
            // stamps $PSSCR samples and music track ends.
            startTime = sentence.getIntervalMs();
            currentTime = sentence.getIntervalMs();
            // The first valid EHR's heart rate text goes to the summary through setKilocalories
            // and is not kept as a heart rate sample. Later EHRs are added only when hasContact is
            // true.
            if (firstEhrValue == null) {
                firstEhrValue = sentence.getHeartRateText();
                recording.getWorkoutSummary().setKilocalories(firstEhrValue);
            }
            else {
                if (sentence.hasContact()) {
                    hrSamples.add(new HeartRateSample(sentence.getIntervalMs(), sentence.getHeartRateText()));
                }
            }
        }
    }

    /**
     * WOLを処理。
     * 
     * @param sentence jogの計測を表す。
     */
    private void handleWorkout(WorkoutSentence sentence) {
        FieldRecord payload = sentence.getPayload();
        if (payload != null && sentence.isValid()) {
            String name = payload.getName();
            if (name.equals("workout stop3")) {
                // The shift runs on stop3, so adjusted altitudes appear in the detail only when
                // the log contains that message.
                shiftSamples();
            }
            else if (name.equals("workout pause")) {
                // A second pause before a resume reuses the open record and moves its start to the
                // later time.
                if (currentPause == null) {
                    currentPause = new PauseRecord();
                }
                setTimeOfDay(sentence.getHours(), sentence.getMinutes(), sentence.getSeconds());
                currentPause.setStartTime(calendar.getTimeInMillis());
            }
            else if (name.equals("workout resume") || name.equals("workout stop1")) {
                if (currentPause != null) {
                    setTimeOfDay(sentence.getHours(), sentence.getMinutes(), sentence.getSeconds());
                    currentPause.setEndTime(calendar.getTimeInMillis());
                    PauseRecord record = new PauseRecord();
                    record.setStartTime(currentPause.getStartTime());
                    record.setEndTime(currentPause.getEndTime());
                    pauses.add(record);
                }
                currentPause = null;
            }
        }
    }
    
    /**
     * 時刻をセット。現在の時より前の時の場合は翌日とする。
     * 
     * @param hour 時
     * @param minute 分
     * @param second 秒
     */
    private void setTimeOfDay(int hour, int minute, int second) {
        // Only an hour smaller than the calendar's current hour counts as a day rollover. From
        // 23:50, a time of 00:10 moves to the next day, while 23:40 stays on the same day.
        if (calendar.get(Calendar.HOUR_OF_DAY) > hour) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
    }
    
    /**
     * GGAを処理。
     * 
     * @param sentence GPS計測を表す。
     */
    private void handleGps(GgaSentence sentence) {
        if (sentence.isValid() && sentence.hasFix()) {
            // GGA UTC text such as 123456.00 is cut at the dot and parsed to 123456. The first
            // stamp with that number gets this fix's position.
            if (voiceStampNumbers != null && voiceStampNumbers.length > 0) {
                String timeText = sentence.getUtcTime();
                int timeNumber = 0;
                if (timeText != null) {
                    timeNumber = Integer.parseInt(timeText.substring(0, timeText.indexOf('.')));
                }
    
                if (timeNumber != 0) {
                    for (int i = 0; i < voiceStampNumbers.length; i++) {
                        if (voiceStampNumbers[i] == timeNumber) {
                            voiceStamps.get(i).setLocation(sentence.getLatitude(), sentence.getLongitude());
                            break;
                        }
                    }
                }
            }
            // Each fix updates the altitude used by shiftSamples and arms awaitingStart, so the
            // next valid $PSSCR sets the baseline.
            gpsAltitude = sentence.getAltitude();
            awaitingStart = true;
            // The point is stamped with the latest EHR time, not with the GGA UTC time.
            gpsPoints.add(new GpsPoint(startTime, sentence.getLatitude(), sentence.getLongitude()));
        }
    }
    
    /**
     * MMPを処理。
     * 
     * @param sentence MMP計測を表す。
     */
    private void handleMmp(MmpSentence sentence) {
        
        if(sentence.isValid()){
            if(currentSegment == null){
                currentSegment = new MusicTrack();
            }
            
            // The latest valid MMP's number sets how many MMP lines make up one track. The mode
            // picks the track field that the data fills; other modes fill none.
            segmentSize = sentence.getNumber();
            String mode = sentence.getMode();
            if("play-c".equals(mode)){
                currentSegment.setTitle(sentence.getData());
            }
            else if("play-a".equals(mode)){
                currentSegment.setArtist(sentence.getData());
            }
            else if("play-t".equals(mode)){
                currentSegment.setAlbum(sentence.getData());
            }
        }
        
        // The count also grows for invalid MMP lines. Example: with number 3, the third MMP since
        // the last close ends the track, which gets currentTime and the latest GPS point's
        // position.
        segmentCount ++;
        if(segmentSize > 0 && segmentCount >= segmentSize){
            // セグメント終了判定
            currentSegment.setEndTime(currentTime);
            if(gpsPoints.size() > 0){
                GpsPoint pm = gpsPoints.get(gpsPoints.size()-1);
                if(pm != null){
                    currentSegment.setLocation(pm.getLatitude(), pm.getLongitude());
                }
            }
            segments.add(currentSegment);
            currentSegment = null;
            segmentCount = 0;
            // Resetting the size to 0 keeps the close check off until another valid MMP supplies a
            // number.
            segmentSize = 0;
        }
    }

}
