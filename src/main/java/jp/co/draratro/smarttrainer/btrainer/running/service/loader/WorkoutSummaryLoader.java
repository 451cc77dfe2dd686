/*
 * Loads workout summaries from the file "wos" in the given folder. Each nine-field line is decoded
 * with WorkoutSummaryCodec, and the list is delivered to the callback when run.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.service.RunningState;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.WorkoutSummaryCodec;

public class WorkoutSummaryLoader extends RecordLoader<RunningState> {

    public WorkoutSummaryLoader(File folder, LoadCallback<RunningState> callback) {
        super(folder, callback);
    }

    @Override
    protected String getFileName() {
        return "wos";
    }

    @Override
    protected RecordCodec<RunningState> createCodec() {
        return new WorkoutSummaryCodec();
    }

}
