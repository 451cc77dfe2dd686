package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

/**
 * SensorInfoUpdateTask is used in {@link DebugSensorInfoActivity}
 * to show the step counter values.
 */
class SensorInfoUpdateTask implements Runnable {

    /**
     * Activity which instantiate this class.
     */
    final DebugSensorInfoActivity activity;

    /**
     * Constructor.
     *
     * @param activity Activity which instantiate this class.
     */
    SensorInfoUpdateTask(DebugSensorInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Writes to text views, so this must be posted to the UI thread rather than run from a
        // timer thread.
        long stepCount = activity.stepCounter.getStepCount();
        activity.libStepCountText.setText(Long.toString(stepCount));
        activity.libVelocityText.setText(Double.toString(activity.stepCounter.getVelocity()));
        // Each value is a separate stepCounter call, so the three fields are read one after
        // another.
        activity.libCalibedVelocityText.setText(Double.toString(activity.stepCounter.getCalibedVelocity()));
    }
}
