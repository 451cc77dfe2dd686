/*
 * Last load callback of RunningRecorder.loadAll: it installs the first loaded RunningState as the
 * recorder's state, then signals completion.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.service.RunningState;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LoadCallback;

class StateCallback implements LoadCallback<RunningState> {
    final RunningRecorder recorder;
    final CompletionCallback callback;

    StateCallback(RunningRecorder runningRecorder, CompletionCallback completionCallback) {
        this.recorder = runningRecorder;
        this.callback = completionCallback;
    }

    @Override
    public void onLoaded(List<RunningState> list) {
        // A null or empty result keeps the current state, and onComplete still runs. The state
        // object is replaced, so earlier getState results no longer reflect the recorder.
        if (list != null && list.size() > 0) {
            this.recorder.state = list.get(0);
        }
        this.callback.onComplete();
    }
}
