package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;

/**
 * Stateless helper that builds a new RunStats on each call. The time argument becomes the elapsed
 * time.
 */
public class RunStatsFactory {
    public static RunStats createRunStats(JogSensorData sensorData, long time, double weight) {
        RunStats runStats = new RunStats();
        runStats.setElapsedTime(time);
        // Rounded and cast to int before widening back, so the stored value is always a whole
        // number.
        runStats.setDistance((double) (int) Math.round(sensorData.getDistance()));
        runStats.setStepCount(sensorData.getStepCount());
        runStats.setSpeed(sensorData.getVelocity());
        runStats.setHeartRate(sensorData.getHeartRate());
        runStats.setPitch(sensorData.getStepTempo());
        // Calories are round(1.05 × calories × weight). For example, 10 and 60 give 630.
        runStats.setCalories((int) Math.round(1.05 * sensorData.getCalories() * weight));// calc
                                                                                      // calory
                                                                                      // with
                                                                                      // weight
        runStats.setAvgHeartRate(sensorData.getStride());

        return runStats;
    }
}
