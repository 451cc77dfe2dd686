/*
 * Accepts only regular files, so WorkoutFileSender's listing of its workout directory skips
 * subdirectories.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import java.io.File;
import java.io.FileFilter;

class WorkoutFileFilter
    implements FileFilter
{

    final WorkoutFileSender owner;

    WorkoutFileFilter(WorkoutFileSender workoutfilesender)
    {
        owner = workoutfilesender;
    }

    @Override
    public boolean accept(File file)
    {
        return file.isFile();
    }
}
