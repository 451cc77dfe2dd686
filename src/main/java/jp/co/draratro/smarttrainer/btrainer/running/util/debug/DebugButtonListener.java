package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

/**
 * Handles every button of the debug device screen. Ids not listed are ignored, and the two receive
 * buttons only show a toast.
 */
class DebugButtonListener implements View.OnClickListener {
    final DebugDeviceInfoActivity activity;

    DebugButtonListener(DebugDeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.debugButtonStartSensorReal:
            // Refreshes state before sensorRunning is read, so the toggle decides from the synced
            // value.
            activity.syncState();
            if (activity.sensorRunning == 0) {
                activity.device.startSensor(true);
                // sensorRealMode is set only on start, so stopping keeps the last mode.
                activity.sensorRealMode = 1;
                break;
            }
            activity.device.stopSensor();
            break;
        case R.id.debugButtonStartSensor:
            activity.syncState();
            if (activity.sensorRunning == 0) {
                activity.device.startSensor(false);
                activity.sensorRealMode = 0;
                break;
            }
            activity.device.stopSensor();
            break;
        case R.id.debugButtonStartWorkout:
            // In this handler 1 is set on start or resume and 2 on pause. Either one counts as
            // active, so stopping works from both.
            if (activity.workoutState == 1 || activity.workoutState == 2) {
                activity.device.stopWorkout();
                // The pause label is reset too, so a workout stopped while paused does not leave
                // "resume" showing.
                activity.startWorkoutButton.setText(R.string.debug_device_start_workout);
                activity.pauseWorkoutButton.setText(R.string.debug_device_pause_workout);
                activity.workoutState = 0;
            } else {
                activity.device.startWorkout();
                activity.startWorkoutButton.setText(R.string.debug_device_stop_workout);
                activity.pauseWorkoutButton.setText(R.string.debug_device_pause_workout);
                activity.workoutState = 1;
            }
            activity.updateWorkoutButtons();
            break;
        case R.id.debugButtonPauseWorkout:
            // Toggles between 1 and 2 only. updateWorkoutButtons is not called in this branch.
            if (activity.workoutState == 2) {
                activity.device.resumeWorkout();
                activity.pauseWorkoutButton.setText(R.string.debug_device_pause_workout);
                activity.workoutState = 1;
                break;
            } else {
                activity.device.pauseWorkout();
                activity.pauseWorkoutButton.setText(R.string.debug_device_resume_workout);
                activity.workoutState = 2;
                break;
            }
        case R.id.debugButtonSendWorkout:
            // Synced before sending, the same as the sensor buttons.
            activity.syncState();
            activity.device.sendWorkout();
            break;
        case R.id.debugButtonSendWorkoutHighRate:
            activity.syncState();
            activity.device.sendWorkoutHighRate();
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
