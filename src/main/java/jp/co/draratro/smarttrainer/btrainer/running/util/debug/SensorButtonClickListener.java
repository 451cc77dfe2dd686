/*
 * Handles the start and stop buttons of DebugSensorInfoActivity by reading its RunState and
 * calling its sensor controller directly. Every branch disables both buttons, so they stay off
 * until the activity's state methods enable them again.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;

class SensorButtonClickListener implements View.OnClickListener {
    final DebugSensorInfoActivity activity;

    SensorButtonClickListener(final DebugSensorInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.debugButtonSensorStart :
                // A single start button cycles the sensor: START pauses, PAUSE resumes, and STOP
                // starts sensing along with the one-second refresh timer. The state itself is not
                // changed here.
                switch (activity.state) {
                    case PAUSE :
                        activity.sensorSource.resumeSensor();
                        activity.startButton.setEnabled(false);
                        activity.stopButton.setEnabled(false);
                        break;
                    case START:
                        activity.sensorSource.pauseSensor();
                        activity.startButton.setEnabled(false);
                        activity.stopButton.setEnabled(false);
                        break;
                    case STOP :
                        activity.sensorSource.startSensor(-1);
                        activity.startTimer();
                        activity.startButton.setEnabled(false);
                        activity.stopButton.setEnabled(false);
                        break;
                    default :
                        activity.startButton.setEnabled(false);
                        activity.stopButton.setEnabled(false);
                        break;
                }
                break;
            case R.id.debugButtonSensorStop:
                // Stop reaches the controller only while sensing is running or paused; from STOP
                // the click just disables the buttons.
                if (activity.state != RunState.STOP) {
                    activity.sensorSource.stopSensor();
                    activity.stopTimer();
                }
                activity.startButton.setEnabled(false);
                activity.stopButton.setEnabled(false);
                break;
            default:
                activity.startButton.setEnabled(false);
                activity.stopButton.setEnabled(false);
                break;
        }
    }
}
