/*
 * Pairs a goal type with a target held in the builders' scaled long units. setType parses the type
 * from its string label through WorkoutGoalType.fromLabel, so the stored type is whatever that
 * lookup returns.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;

public class TargetSpec {
    private WorkoutGoalType type;
    private long targetMillis;

    public long getTargetMillis() {
        return targetMillis;
    }

    public void setType(String targetType) {
        this.type = WorkoutGoalType.fromLabel(targetType);
    }

    public void setTargetMillis(long targetMillis) {
        this.targetMillis = targetMillis;
    }

    public WorkoutGoalType getType() {
        return type;
    }
}
