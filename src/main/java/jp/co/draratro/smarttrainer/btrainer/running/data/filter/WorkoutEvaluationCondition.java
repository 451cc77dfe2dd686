/*
 * Filter condition that matches a column against a Rating by its ordinal, with code "WE" and no
 * bind argument.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;

public class WorkoutEvaluationCondition extends FilterCondition {

    private Rating workoutEvaluation;

    @Override
    public String toSql(String prefix) {
        // A null rating yields null, which combineSql skips, so this condition adds nothing for
        // that prefix.
        if (workoutEvaluation == null) {
            return null;
        }
        // For prefix e and ordinal 4 this gives "e IS NOT NULL AND e == 4", and reordering the
        // Rating constants changes what matches.
        return prefix + " IS NOT NULL "
                + " AND " + prefix + " == " + workoutEvaluation.ordinal();
    }

    @Override
    public ConditionType getType() {
        return ConditionType.WORKOUT_EVALUATION;
    }

    public void setWorkoutEvaluation(Rating workoutEvaluation) {
        this.workoutEvaluation = workoutEvaluation;
    }

    @Override
    public String getArgument() {
        return null;
    }

    public Rating getWorkoutEvaluation() {
        return workoutEvaluation;
    }

    @Override
    public String getCode() {
        return "WE";
    }
}
