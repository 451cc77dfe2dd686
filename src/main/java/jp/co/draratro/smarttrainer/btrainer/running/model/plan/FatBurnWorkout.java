/*
 * Heart-rate zone workout whose zone spans 50% to 65% of the way from resting to maximum heart
 * rate; e.g. rest 60 and max 190 give 125 to 144.5.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * Definition of the workout type for fat burning.
 * 
 *
 */
public class FatBurnWorkout extends HeartRateZoneWorkout {

    private static double lowRatio = 0.5;
    
    private static double highRatio = 0.65;

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.FAT_BURN;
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
