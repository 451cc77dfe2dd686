package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the contents of the recorder's lap list in place. Anyone holding the list sees the
 * new contents.
 */
class LapListCallback implements LoadCallback<RunStats> {
    final RunningRecorder recorder;

    LapListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<RunStats> list) {
        synchronized (this.recorder.stats) {
            this.recorder.stats.clear();
            this.recorder.stats.addAll(list);
        }
    }
}
