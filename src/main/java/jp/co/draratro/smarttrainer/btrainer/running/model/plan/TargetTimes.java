package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * Data container that bundles target times with target type.
 * 
 *
 */
public class TargetTimes {

    /**
     * The target type.
     */
    private WorkoutGoalType targetType;

    /**
     * The target values.
     */
    private long[] times;

    /**
     * Constructor.
     * @param targetType target type
     * @param times target values
     */
    public TargetTimes(WorkoutGoalType targetType, long[] times) {
        super();
        this.targetType = targetType;
        this.times = times;
    }
    
    /**
     * Gets target values.
     * @return target values
     */
    public long[] getTimes() {
        return times;
    }

    /**
     * Gets target type.
     * @return target type
     */
    public WorkoutGoalType getTargetType() {
        return targetType;
    }

}
