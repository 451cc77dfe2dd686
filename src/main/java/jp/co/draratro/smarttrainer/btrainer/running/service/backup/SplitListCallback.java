package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the contents of the recorder's track list in place. Anyone holding the list sees the
 * new contents.
 */
class SplitListCallback implements LoadCallback<MusicTrack> {
    final RunningRecorder recorder;

    SplitListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<MusicTrack> list) {
        synchronized (this.recorder.musicTracks) {
            this.recorder.musicTracks.clear();
            this.recorder.musicTracks.addAll(list);
        }
    }
}
