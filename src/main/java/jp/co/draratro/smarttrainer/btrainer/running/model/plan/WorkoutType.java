/*
 * Workout kinds, each labelled with a class-style name that toString returns. fromLabel reverses
 * this by exact, case-sensitive comparison and returns null when nothing matches, including for a
 * null label.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * ワークアウトの種類.
 */
public enum WorkoutType {

    /** フリーワークアウト */
    FREE("FreeWorkout"),
    /** 距離ワークアウト */
    DISTANCE("DistanceWorkout"),
    /** 時間ワークアウト */
    TIME("TimeWorkout"),
    /** カロリーワークアウト */
    CALORIE("CalorieWorkout"),
    /** ペースワークアウト */
    PACE("PaceWorkout"),
    /** ヘルスワークアウト */
    HEALTH("HealthWorkout"),
    /** ファットバーンワークアウト */
    FAT_BURN("FatBurnWorkout"),
    /** スタミナワークアウト */
    STAMINA("StaminaWorkout"),
    /** ウォーミングアップワークアウト */
    WARM_UP("WarmUpWorkout"),
    /** クールダウンワークアウト */
    COOL_DOWN("CoolDownWorkout"),
    /** フルカスタマイズワークアウト */
    FULL_CUSTOMIZE("FullCustomizeWorkout"),
    /** ウォーキングワークアウト */
    WALKING("WalkingWorkout"),
    /** トレッドミルフリー */
    TREADMILL_FREE("TreadmillFreeWorkout"),
    /** デモワークアウト */
    DEMO("TrialWorkout");

    /** 名前. */
    private String label;

    /**
     * コンストラクタ.
     */
    private WorkoutType(String label) {
        this.label = label;
    }

    /**
     * ワークアウトタイプの名前からワークアウトタイプを取得する.
     *
     * @param label ワークアウトタイプの名前
     * @return 対応するワークアウトタイプ
     */
    public static WorkoutType fromLabel(String label) {
        for (WorkoutType workoutType : values()) {
            // DEMO's label is TrialWorkout, so fromLabel("TrialWorkout") returns DEMO, and no
            // constant answers to DemoWorkout.
            if (workoutType.toString().equals(label)) {
                return workoutType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
