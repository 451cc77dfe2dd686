package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the recorder's pause list outright. Anyone still holding the old list keeps its old
 * contents.
 */
class WorkoutEventListCallback implements LoadCallback<PauseRecord> {
    final RunningRecorder recorder;

    WorkoutEventListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<PauseRecord> list) {
        synchronized (this.recorder.pauses) {
            this.recorder.pauses = list;
        }
    }
}
