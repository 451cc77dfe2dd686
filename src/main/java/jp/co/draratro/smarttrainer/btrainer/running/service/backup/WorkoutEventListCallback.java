package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the contents of the recorder's pause list in place. Anyone holding the list sees the
 * new contents.
 */
class WorkoutEventListCallback implements LoadCallback<PauseRecord> {
    final RunningRecorder recorder;

    WorkoutEventListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<PauseRecord> list) {
        synchronized (this.recorder.pauses) {
            this.recorder.pauses.clear();
            this.recorder.pauses.addAll(list);
        }
    }
}
