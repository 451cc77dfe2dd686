package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import java.util.TimerTask;

/**
 * SensorInfoTimerTask is used in {@link DebugSensorInfoActivity}
 * to refresh sensor information with a timer.
 */
class SensorInfoTimerTask extends TimerTask {

    /**
     * Activity which instantiate this class.
     */
    final DebugSensorInfoActivity activity;

    /**
     * Constructor.
     *
     * @param activity Activity which instantiate this class.
     */
    SensorInfoTimerTask(DebugSensorInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Runs on the Timer's own thread at each tick, not the UI thread, so refreshStepCounter is
        // called from there.
        activity.refreshStepCounter();
    }
}
