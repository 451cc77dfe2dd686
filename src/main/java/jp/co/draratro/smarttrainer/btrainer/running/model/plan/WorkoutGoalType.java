/*
 * Goal types whose labels are the strings used in stored workout params. toString returns the
 * label, and fromLabel returns the constant whose label equals the given string exactly, or null
 * for null or unmatched input.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * ワークアウトタイプを扱うクラス.
 */
public enum WorkoutGoalType {

    /** Free. */
    FREE("Free"),
    /** Calorie. */
    CALORIE("Calorie"),
    /** Distance. */
    DISTANCE("Distance"),
    /** Time. */
    TIME("Time"),
    /** Step. */
    STEP("Step"),
    /** HeartRate */
    HEART_RATE("HeartRate");

    /** 名前. */
    String label;

    /**
     * コンストラクタ.
     */
    private WorkoutGoalType(String label) {
        this.label = label;
    }

    /**
     * ワークアウトタイプの名前からワークアウトタイプを取得する.
     *
     * @param label ワークアウトタイプの名前
     * @return 対応するワークアウトタイプ
     */
    public static WorkoutGoalType fromLabel(String label) {
        for (WorkoutGoalType workoutTarget : values()) {
            // The match is case-sensitive, so distance does not match Distance.
            if (workoutTarget.toString().equals(label)) {
                return workoutTarget;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
