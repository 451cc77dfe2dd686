package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Identifiers for the per-workout totals and averages listed below.
 */
public enum SummaryField {

    /** start date */
    START_DATE,

    /** total distance */
    TOTAL_DISTANCE,

    /** total time spent */
    TOTAL_TIME,

    /** calories burned */
    TOTAL_CALORIE,

    /** step count */
    STEP_COUNT,

    /** pace = time/distance */
    AVG_PACE,

    /** avg heart rate */
    AVG_HEART_RATE,
}
