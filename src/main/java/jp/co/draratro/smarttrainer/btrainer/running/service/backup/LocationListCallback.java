package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the recorder's altitude list outright. Anyone still holding the old list keeps its old
 * contents.
 */
class LocationListCallback implements LoadCallback<AltitudePoint> {
    final RunningRecorder recorder;

    LocationListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<AltitudePoint> list) {
        synchronized (this.recorder.altitudes) {
            this.recorder.altitudes = list;
        }
    }
}
