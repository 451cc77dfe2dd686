/*
 * The workout kinds, each tied to the label used in stored plans. toString returns that label, and
 * fromLabel maps a label back.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

public enum WorkoutType {
    JOGGING("Jogging"),
    COMFORTABLE("Comfortable"),
    PACE("Pace"),
    RACE_PACE("RacePace"),
    FAST("Fast"),
    EVENT("Event"),
    BUILD_UP("BuildUp"),
    INTERVAL("Interval"),
    FAST_COMFORTABLE("FastComfortable")
    ;

    private String label;

    WorkoutType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * Matches exactly and case-sensitively with a linear scan. Returns null for an unknown label
     * or for null input, and WorkoutPackage.parse treats that null as invalid.
     */
    public static WorkoutType fromLabel(String label) {
        for (WorkoutType wtype : WorkoutType.values()) {
            if (wtype.toString().equals(label)) {
                return wtype;
            }
        }
        return null;
    }
}
