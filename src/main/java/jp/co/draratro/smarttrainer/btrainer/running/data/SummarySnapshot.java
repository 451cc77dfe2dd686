/*
 * Holds a serializable copy of a workout's identifiers and its original start time, elapsed time,
 * distance and calories. copyFrom fills it field by field from a WorkoutSummary. Calories and
 * distance are kept as whole numbers here, though the summary holds them as doubles. The
 * locationSaved flag exists only in this class and changes only through its setter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.io.Serializable;

public class SummarySnapshot implements Serializable {

    /**
     * Null until set; copyFrom can also set it back to null when the summary has none.
     */
    private String workoutPlanPackageId = null;

    private String workoutPlanId = null;

    private String workoutId = null;

    /**
     * Zero until set. copyFrom takes it from WorkoutSummary.getTotalCalorie, which that class
     * clamps at zero, so values copied from a summary are never negative.
     */
    private long totalCalorie = 0;

    /**
     * Taken from the summary's originalElapsedTime, which, unlike elapsedTime, is not clamped at
     * zero by its setter.
     */
    private long originalElapsedTime = 0;

    /**
     * Copied from the summary's originalDistance, not its totalDistance, so later setTotalDistance
     * calls on the summary do not reach this field.
     */
    private long originalDistance = 0;

    private long originalStartTime = 0;

    private boolean locationSaved = false;

    public String getWorkoutPlanPackageId() {
        return workoutPlanPackageId;
    }

    public void setTotalCalorie(long totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public void setWorkoutPlanPackageId(String workoutPlanPackageId) {
        this.workoutPlanPackageId = workoutPlanPackageId;
    }

    /**
     * Does nothing for null. Calories and the original distance are truncated by the cast, so
     * 245.9 becomes 245. locationSaved is not copied.
     */
    public void copyFrom(WorkoutSummary workoutSummary) {

        if (workoutSummary != null) {

            setOriginalElapsedTime(workoutSummary.getOriginalElapsedTime());
            setTotalCalorie((long) workoutSummary.getTotalCalorie());
            setOriginalDistance((long) workoutSummary.getOriginalDistance());
            setWorkoutId(workoutSummary.getWorkoutId());
            setWorkoutPlanId(workoutSummary.getWorkoutPlanId());
            setWorkoutPlanPackageId(workoutSummary.getWorkoutPlanPackageId());
            setOriginalStartTime(workoutSummary.getOriginalStartTime());
        }
    }

    public void setLocationSaved(boolean locationSaved) {
        this.locationSaved = locationSaved;
    }

    public long getTotalCalorie() {
        return totalCalorie;
    }

    public void setOriginalElapsedTime(long originalElapsedTime) {
        this.originalElapsedTime = originalElapsedTime;
    }

    public void setWorkoutPlanId(String workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public long getOriginalElapsedTime() {
        return originalElapsedTime;
    }

    public void setOriginalDistance(long originalDistance) {
        this.originalDistance = originalDistance;
    }

    public void setWorkoutId(String workoutId) {
        this.workoutId = workoutId;
    }

    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    public void setOriginalStartTime(long originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public String getWorkoutId() {
        return workoutId;
    }

    public long getOriginalDistance() {
        return originalDistance;
    }

    public boolean isLocationSaved() {
        return locationSaved;
    }

    public long getOriginalStartTime() {
        return originalStartTime;
    }

}
