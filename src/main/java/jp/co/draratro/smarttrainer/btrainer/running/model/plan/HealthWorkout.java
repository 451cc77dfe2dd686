/*
 * Heart-rate zone workout using ratios 0.4 to 0.5; with rest 60 and max 190 the zone is 112 to
 * 125.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * Definition of workout type for health.
 * 
 *
 */
public class HealthWorkout extends HeartRateZoneWorkout {

    private static double lowRatio = 0.4;

    private static double highRatio = 0.5;

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.HEALTH;
    }
    
    @Override
    public double getHighRatio() {
        return highRatio;
    }
    
    @Override
    public double getLowRatio() {
        return lowRatio;
    }
}
