/*
 * Mutable holder for one workout's identifiers and totals: package, plan and workout ids, start
 * and end times, duration, step count, distance and calories. It holds no logic beyond getters,
 * setters and reset. RunningRecorder fills it as samples are committed and writes it to the backup
 * as a one-element list. StateCallback can replace the recorder's instance with a loaded one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

public class RunningState {
    private String packageId;
    private String planId;
    private String workoutId;
    /**
     * Set through RunningRecorder.setStartTime, not by start, so it stays 0 after reset until that
     * call.
     */
    private long startTime;
    /**
     * Elapsed milliseconds, taken from the value passed to commitPending.
     */
    private long duration;
    /**
     * Wall-clock milliseconds of the last commit, or the time passed to stop.
     */
    private long endTime;
    private long stepCount;
    private double distance;
    private double calories;

    /**
     * Returns every field to null or zero. start calls this before setting package id, plan id and
     * workout id, so values from an earlier workout never carry over.
     */
    public void reset() {
        setPackageId(null);
        setPlanId(null);
        setWorkoutId(null);
        setStartTime(0);
        setDuration(0);
        setEndTime(0);
        setStepCount(0);
        setCalories(0);
        setDistance(0);
    }

    public void setDistance(double value) {
        this.distance = value;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setCalories(double value) {
        this.calories = value;
    }

    public void setDuration(long millis) {
        this.duration = millis;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanId() {
        return this.planId;
    }

    public void setEndTime(long millis) {
        this.endTime = millis;
    }

    public void setWorkoutId(String workoutId) {
        this.workoutId = workoutId;
    }

    public String getWorkoutId() {
        return this.workoutId;
    }

    public void setStepCount(long stepCount) {
        this.stepCount = stepCount;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStepCount() {
        return this.stepCount;
    }

    public double getDistance() {
        return this.distance;
    }

    public double getCalories() {
        return this.calories;
    }
}
