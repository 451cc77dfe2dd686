/*
 * Receives sensor callbacks for a WorkoutController and turns them into controller state and
 * handler messages. Distance and per-segment heart rate are cached in controller fields, and
 * location updates are forwarded as message 1000. Each reading of type 100 becomes a RunStats sent
 * as message 1001, with the cached values merged in.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.location.Location;

import jp.co.draratro.smarttrainer.btrainer.running.extension.device.RunState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

class JogSensorListener extends SensorListener {
    
    WorkoutController controller;
    
    JogSensorListener(WorkoutController controller) {
        super(controller);
        this.controller = controller;
    }
    
    @Override
    public void onDistanceChanged(double distance) {
        // controller.distance holds the last distance value, which is later set as the reading's
        // calories.
        controller.distance = distance;
    }

    @Override
    public void onHeartRateChanged(int heartRate) {
        super.onHeartRateChanged(heartRate);
    }
    
    @Override
    public void onSegmentUpdated(int heartRate, int cadence, int steps, boolean contact) {
        // -1 means no contact. The value is later set as the reading's heart rate.
        if (contact) {
            controller.heartRate = heartRate;
        } else {
            controller.heartRate = -1;
        }
    }
    
    @Override
    public void onLocationUpdated(Location location) {
        controller.sendMessage(1000, location);
    }

    @Override
    public void onReadingAvailable(SensorReading reading) {
        
        // Only readings whose value is 100 are handled, and any other reading is dropped without a
        // message.
        int type = reading.getValue();
        
        if (type == 100) {
            RunStats stat;
            RunState state = controller.getRunState();
            // Stats are computed only in STARTING or PAUSE; in any other state an empty RunStats
            // is still sent, so every type-100 reading produces exactly one 1001 message.
            if(state == RunState.STARTING || state == RunState.PAUSE) {
                ((JogSensorData)reading).setHeartRate(controller.heartRate);
                ((JogSensorData)reading).setCalories(controller.distance);
                // Built from the reading just filled with the cached heart rate and distance, plus
                // the controller's elapsed time and the current user's weight.
                stat = RunStatsFactory.createRunStats((JogSensorData)reading, controller.mElapsedTime, controller.getCurrentUserWeight());
            } else {
                stat = new RunStats();
            }
            controller.sendMessage(1001, stat);
        }
    }
    
}
