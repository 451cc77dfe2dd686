/*
 * Maps the two plan workout types to their labels, "Time" and "HeartRate". toString returns the
 * label, and fromLabel matches it exactly, returning null for an unknown or null label.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

public enum WorkoutType {
    TIME("Time"),
    HEART_RATE("HeartRate");

    private String label;

    private WorkoutType(String label) {
        this.label = label;
    }

    public static WorkoutType fromLabel(String label) {
        for(WorkoutType legType: values()) {
            if (legType.toString().equals(label)) {
                return legType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
