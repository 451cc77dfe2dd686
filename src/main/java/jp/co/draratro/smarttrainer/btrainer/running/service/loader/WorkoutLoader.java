/*
 * Loads per-line workout statistics from the file "wo" in the given folder. Each line is decoded
 * with WorkoutCodec, and the resulting list is passed to the callback when run.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.btrainer.running.service.codec.WorkoutCodec;

public class WorkoutLoader extends RecordLoader<RunStats> {

    public WorkoutLoader(File folder, LoadCallback<RunStats> callback) {
        super(folder, callback);
    }

    @Override
    protected String getFileName() {
        return "wo";
    }

    @Override
    protected RecordCodec<RunStats> createCodec() {
        return new WorkoutCodec();
    }

}
