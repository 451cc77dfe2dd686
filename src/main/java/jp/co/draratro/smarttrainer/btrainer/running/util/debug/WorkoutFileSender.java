/*
 * Sends every regular file in a fixed workout directory on external storage through the inherited
 * sendDebugFile, either flagged or unflagged. listWorkoutFiles creates the directory when it is
 * missing, so both send methods and hasWorkoutFiles can create it as a side effect. The overrides
 * return new LogDataRelay, SensorListener and MusicListener instances bound to this controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Environment;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.auth.LogDataRelay;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicListener;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class WorkoutFileSender extends RunningDeviceController
{

	private String workoutDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smash/workout/";

	/**
	 * Does nothing when the directory is empty or cannot be listed; otherwise it passes absolute
	 * paths in listFiles order, which File does not specify.
	 */
	private void sendWorkoutFiles(boolean aFlag)
	{
		File[] workoutFiles = listWorkoutFiles();
		if (workoutFiles != null && workoutFiles.length > 0)
		{
			int filesCount = workoutFiles.length;
			String[] filePaths = new String[filesCount];
			for (int i = 0; i < filesCount; ++i)
			{
				filePaths[i] = workoutFiles[i].getAbsolutePath();
			}
			sendDebugFile(filePaths, aFlag);
		}
	}

	private File[] listWorkoutFiles()
	{
		File workoutDirectory = new File(this.workoutDirectory);
		// If the directory still does not exist after this, listFiles returns null, and both
		// callers treat that as having no files.
		if (!workoutDirectory.exists())
		{
			workoutDirectory.mkdirs();
		}
		WorkoutFileFilter workoutFileFilter = new WorkoutFileFilter(this);
		return workoutDirectory.listFiles(workoutFileFilter);
	}

	public void sendWorkoutFilesUnflagged()
	{
		this.sendWorkoutFiles(false);
	}

	public void sendWorkoutFilesFlagged()
	{
		this.sendWorkoutFiles(true);
	}

	public boolean hasWorkoutFiles()
	{
		File workoutFiles[] = listWorkoutFiles();
		return workoutFiles != null && workoutFiles.length > 0;
	}

	@Override
	protected Controller getLoggingDataEventListener()
	{
		return new LogDataRelay(this);
	}

	@Override
	protected SensorListener getSensorEventListener()
	{
		// The fully qualified name selects the auth package's SensorListener, because the imported
		// platform SensorListener is the return type.
		return new jp.co.draratro.smarttrainer.btrainer.running.auth.SensorListener(this);
	}

	@Override
	protected TempoController getTwelveToneAnalyzeListener()
	{
		return new MusicListener(this);
	}
}
