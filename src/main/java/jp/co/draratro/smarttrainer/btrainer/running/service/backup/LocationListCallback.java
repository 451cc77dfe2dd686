package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the contents of the recorder's altitude list in place. Anyone holding the list sees the
 * new contents.
 */
class LocationListCallback implements LoadCallback<AltitudePoint> {
    final RunningRecorder recorder;

    LocationListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<AltitudePoint> list) {
        synchronized (this.recorder.altitudes) {
            this.recorder.altitudes.clear();
            this.recorder.altitudes.addAll(list);
        }
    }
}
