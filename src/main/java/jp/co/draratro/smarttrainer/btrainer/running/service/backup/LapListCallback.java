package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the recorder's lap list outright. Anyone still holding the old list keeps seeing its
 * old contents.
 */
class LapListCallback implements LoadCallback<RunStats> {
    final RunningRecorder recorder;

    LapListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<RunStats> list) {
        synchronized (this.recorder) {
            this.recorder.stats = list;
        }
    }
}
