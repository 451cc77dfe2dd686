package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * Definition of the workout metrics.
 * 
 * 
 */
public enum Metric {

    /**
     * average pace.
     */
    AVG_PACE("avgPace"),

    /**
     * average speed.
     */
    AVG_SPEED("avgSpeed"),
    
    /**
     * Calorie.
     */
    CALORIE("calorie"),
    
    /**
     * Current heart rate.
     */
    CURRENT_HEART_RATE("currentHeartRate"),

    /**
     * Current heart rate zone.
     */
    CURRENT_HEART_RATE_ZONE("currentHeartRateZone"),

    /**
     * Current pace.
     */
    CURRENT_PACE("currentPace"),

    /**
     * Current speed.
     */
    CURRENT_SPEED("currentSpeed"),

    /**
     * Total distance.
     */
    DISTANCE("distance"),

    /**
     * Elevation.
     */
    ELEVATION("elevation"),

    /**
     * Lap time.
     */
    LAP_TIME("lapTime"),

    /**
     * Pitch.
     */
    PITCH("pitch"),

    /**
     * Split pace.
     */
    SPLIT_PACE("splitPace"),

    /**
     * Split speed.
     */
    SPLIT_SPEED("splitSpeed"),

    /**
     * Steps.
     */
    STEPS("steps"),

    /**
     * Elapsed time.
     */
    TIME("time");
    
    /**
     * Value for the metric.
     */
    private String value;
    
    /**
     * Constructor.
     * @param value value for the metric
     */
    private Metric(String value) {
        this.value = value;
    }

    /**
     * Restore the metric from value.
     * @param value value for the metric
     * @return the metric 
     */
    public static Metric fromValue(String value) {
        for (Metric metric : Metric.values()) {
            if (metric.toString().equals(value)) {
                return metric;
            }
        }
        return null;
    }
    
    @Override
    public String toString() {
        return value;
    }
}
