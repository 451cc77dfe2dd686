package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

/**
 * Replaces the recorder's track list outright. Anyone still holding the old list keeps its old
 * contents.
 */
class SplitListCallback implements LoadCallback<MusicTrack> {
    final RunningRecorder recorder;

    SplitListCallback(RunningRecorder runningRecorder) {
        this.recorder = runningRecorder;
    }

    @Override
    public void onLoaded(List<MusicTrack> list) {
        synchronized (this.recorder.musicTracks) {
            this.recorder.musicTracks = list;
        }
    }
}
