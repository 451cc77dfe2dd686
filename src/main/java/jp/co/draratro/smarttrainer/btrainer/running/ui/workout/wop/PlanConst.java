/*
 * Holds the lower and upper limits, step sizes and default values for each plan target (time,
 * calories, steps, distance and pace), plus the cap on saved favorite plans.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

/**
 * Constants for plan settings.
 */
public class PlanConst {
    /**
     * Evaluates to 35999, that is 599 times 60 plus 59.
     */
    public static final int TIME_MAX = (60 * 599) + 59;
    public static final int CALORIE_MIN = 10;
    public static final int CALORIE_MAX = 4990;
    public static final int STEP_MIN = 1000;
    public static final int STEP_MAX = 99000;
    public static final int DISTANCE_MIN = 1000;
    public static final int DISTANCE_MAX = 99990;
    public static final double PACE_UNLOCK_DISTANCE_METER = 29950.0;
    public static final int PACE_MAX = 1259;
    public static final int CALORIE_INTERVAL = 10;
    public static final int STEP_INTERVAL = 1000;
    public static final int DISTANCE_INTERVAL_METER = 1000;
    /**
     * Evaluates to 1800, 30 times 60, on the same scale as TIME_MAX.
     */
    public static final int TIME_DEFAULT_VALUE = 60 * 30;
    public static final int CALORIE_DEFAULT_VALUE = 300;
    public static final int STEP_DEFAULT_VALUE = 5000;
    public static final int DISTANCE_DEFAULT_VALUE = 5000;
    /**
     * Evaluates to 360000.
     */
    public static final int PACE_DEFAULT_VALUE = 1000 * 60 * 6;
    public static final int MAX_SAVABLE_FAVORITE_PLAN = 20;

    /**
     * Mile-based distance bounds are kept apart from the integer meter-based ones above, in whole
     * and half miles.
     */
    public static final double DISTANCE_INTERVAL_MILE = 0.5d;
    public static final double DISTANCE_MIN_MILE = 0.5d;
    public static final double DISTANCE_MAX_MILE = 99.99d;
}
