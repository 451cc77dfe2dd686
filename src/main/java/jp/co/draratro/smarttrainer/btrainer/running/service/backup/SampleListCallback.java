package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the contents of the recorder's location list in place. Anyone holding the list sees the
 * new contents.
 */
class SampleListCallback implements LoadCallback<GpsPoint> {
    final RunningRecorder recorder;

    SampleListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<GpsPoint> list) {
        synchronized (this.recorder.locations) {
            this.recorder.locations.clear();
            this.recorder.locations.addAll(list);
        }
    }
}
