package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the recorder's location list outright. Anyone still holding the old list keeps seeing
 * its old contents.
 */
class SampleListCallback implements LoadCallback<GpsPoint> {
    final RunningRecorder recorder;

    SampleListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<GpsPoint> list) {
        synchronized (this.recorder.locations) {
            this.recorder.locations = list;
        }
    }
}
