/*
 * Turns clicks on the debug device screen's buttons into calls on the activity's deviceManager,
 * choosing the action by view id. State is shared by reading and writing the activity's fields
 * directly. sensorRunning decides between starting and stopping the sensor, and workoutMode (0, 1
 * or 2) decides the workout call and the button labels. Clicks on ids not listed do nothing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

class DebugButtonListener implements View.OnClickListener {
    /**
     * Held so each branch can reach the activity's fields and views; one listener can serve every
     * button because the switch picks by id.
     */
    final DebugDeviceInfoActivity activity;

    DebugButtonListener(DebugDeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.debugButtonStartSensorReal:
            // State is refreshed before sensorRunning is tested. A value of 0 starts the sensor
            // with true, and any other value stops it.
            activity.refreshState();
            if (activity.sensorRunning == 0) {
                activity.deviceManager.startSensor(true);
                // realSensorMode (the label mode) is set only on start, so stopping keeps the last mode.
                activity.realSensorMode = 1;
                break;
            }
            activity.deviceManager.stopSensor();
            break;
        case R.id.debugButtonStartSensor:
            activity.refreshState();
            if (activity.sensorRunning == 0) {
                // Same toggle as the real-sensor button, but startSensor gets false and
                // realSensorMode becomes 0.
                activity.deviceManager.startSensor(false);
                activity.realSensorMode = 0;
                break;
            }
            activity.deviceManager.stopSensor();
            break;
        case R.id.debugButtonStartWorkout:
            // Both 1 and 2 stop the workout, so a paused workout can be stopped without resuming
            // it; any other value starts one. Both branches reset the pause label.
            if (activity.workoutMode == 1 || activity.workoutMode == 2) {
                activity.deviceManager.stopWorkout();
                activity.startWorkoutButton.setText(R.string.debug_device_start_workout);
                activity.pauseWorkoutButton.setText(R.string.debug_device_pause_workout);
                activity.workoutMode = 0;
            } else {
                activity.deviceManager.startWorkout();
                activity.startWorkoutButton.setText(R.string.debug_device_stop_workout);
                activity.pauseWorkoutButton.setText(R.string.debug_device_pause_workout);
                activity.workoutMode = 1;
            }
            activity.enableSensorButtons();
            break;
        case R.id.debugButtonPauseWorkout:
            // Toggles between 1 and 2 only. enableSensorButtons is not called in this branch.
            if (activity.workoutMode == 2) {
                activity.deviceManager.resumeWorkout();
                activity.pauseWorkoutButton.setText(R.string.debug_device_pause_workout);
                activity.workoutMode = 1;
                break;
            } else {
                // Any value other than 2 pauses the workout, including 0 when none was started,
                // and this leaves workoutMode at 2.
                activity.deviceManager.pauseWorkout();
                activity.pauseWorkoutButton.setText(R.string.debug_device_resume_workout);
                activity.workoutMode = 2;
                break;
            }
        case R.id.debugButtonSendWorkout:
            // The two send buttons both refresh state first and differ only in which deviceManager
            // send method they call.
            activity.refreshState();
            activity.deviceManager.sendWorkoutFilesUnflagged();
            break;
        case R.id.debugButtonSendWorkoutHighRate:
            activity.refreshState();
            activity.deviceManager.sendWorkoutFilesFlagged();
            break;
        case R.id.debugButtonReceiveLogData:
            ToastUtils.showToast(activity.getApplicationContext(), "Not implemented.");
            break;
        case R.id.debugButtonReceiveLogDataHightRate:
            ToastUtils.showToast(activity.getApplicationContext(), "Not implemented.");
            break;
        }
    }

}
