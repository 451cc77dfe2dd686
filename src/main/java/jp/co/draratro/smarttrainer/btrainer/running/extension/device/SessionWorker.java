/*
 * Runnable for JogDeviceService that turns each downloaded log file into a stored workout. For
 * each file it looks up the summary the service holds under the file's name. It skips files whose
 * summary has no plan package id, builds the detail with one reused RecordingBuilder, deletes the
 * file, then saves and reports the detail. Voice stamps from the service go to a log's build when
 * any of them falls near its run time. All stamps are saved as splits at the end, and the service
 * is then told the last processed id.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea.RecordingBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;

/**
 * {@link JogDeviceService} のスレッド処理を行うクラス。
 *
 */
class SessionWorker implements Runnable {
    
    /** サービス本体への参照。 */
    final JogDeviceService service;
    
    /**
     * コンストラクタ。
     * 
     * @param service サービス本体。
     */
    SessionWorker(JogDeviceService service) {
        this.service = service;
    }

    /**
     * ログファイルを読み込んでDBに保存する。
     * 計測時間の前後10分以内のボイススタンプがある場合はレコーディングデータと合わせる。
     */
    @Override
    public void run() {
        RecordingBuilder builder = new RecordingBuilder();
        List<VoiceStampRecord> voiceStamps = null;
        // -2 means nothing was saved. It becomes -1 when only voice stamps are saved, and
        // otherwise holds the id of the last log processed; onLogRetrieved receives whichever
        // it is.
        long lastId = -2;
        if (service.voiceStamps != null && !service.voiceStamps.isEmpty()) {
            // The stamp map values are copied into one list that both the builder and saveSplits
            // receive, so locations the builder sets on these records during build reach
            // saveSplits.
            voiceStamps = new ArrayList<VoiceStampRecord>(service.voiceStamps.values());
        }
        
        if (service.logFiles != null && service.logFiles.size() > 0) {
            for (File log : service.logFiles) {
                WorkoutSummary summary = service.trainingLogs.get(log.getName());
                // A null package id is what RecordingReader leaves when the stop messages are
                // incomplete. Such files are removed without building and do not change lastId.
                if (summary.getWorkoutPlanPackageId() == null) {
                    FileUtils.deleteRecursively(log.getAbsolutePath());
                    continue;
                }
                
                boolean gpsUsed = false;
                
                if (voiceStamps != null) {
                    for (VoiceStampRecord voiceStamp : voiceStamps) {
                        // Inclusive window from 600000 ms (10 min) before original start to 10 min
                        // after end. For example, with start 1,000,000 and end 2,000,000, stamps
                        // from 400,000 to 2,600,000 match.
                        if (summary.getOriginalStartTime() - 600000L <= voiceStamp.getTimestamp() &&
                            voiceStamp.getTimestamp() <= summary.getEndTimestamp() + 600000L) {
                            // One stamp inside the window is enough; the builder then gets the
                            // whole stamp list, not only the matching stamps.
                            gpsUsed = true;
                            break;
                        }
                    }
                }
                
                summary.setVoiceStampExist(gpsUsed);
                WorkoutDetail detail;
                if (gpsUsed) {
                    detail = builder.build(log, summary, voiceStamps);
                }
                else {
                    detail = builder.build(log, summary, null);
                }
                // The file is deleted whether or not build returned a detail.
                FileUtils.deleteRecursively(log.getAbsolutePath());
                if (detail != null) {
                    service.dataStore.saveWorkoutResult(service.userId, detail);
                    
                
                    DeviceInfo deviceInfo = service.getDeviceInfo();
                    String deviceId = null;
                    if (deviceInfo != null) {
                        deviceId = deviceInfo.getDeviceId();
                    }
                    
                    service.serverBridge.sendExecutedTraining(
                        service.getApplicationContext(),
                        deviceId,
                        true,
                        detail.getWorkoutSummary());
                }
                // The id is recorded even when build returned null.
                lastId = summary.getId();
            }
        }
        
        if (voiceStamps != null && !voiceStamps.isEmpty()) {
            service.dataStore.saveSplits(service.userId, voiceStamps);
            if (lastId == -2) {
                lastId = -1;
            }
        }
        
        service.onLogRetrieved(lastId);
    }
}
