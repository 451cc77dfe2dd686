/*
 * Holds the inputs that one CreateLogTask run reads from params[0].
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;

final class CreateLogParams
{

    public WorkoutDetail workout;
    public long elapsedMillis;
    /**
     * Zero makes the task take the start time from the GPX metadata, or from the clock if that
     * fails.
     */
    public long startTimeMillis;
    public File gpxFile;
}
