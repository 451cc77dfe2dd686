package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Helper class to track pace.
 */
public class PaceTracker {
    private double totalDistance;
    private long totalTime;
    private long totalSteps;
    private double avgHeartRate;
    private double totalCalories;

    /**
     * @return the totalDistance
     */
    public double getTotalDistance() {
        return totalDistance;
    }

    /**
     * @param totalDistance the totalDistance to set
     */
    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * @param totalTime the totalTime to set
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * @return the totalTime
     */
    public long getTotalTime() {
        return totalTime;
    }

    /**
     * @param totalCalories the totalCalories to set
     */
    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    /**
     * @param totalSteps the totalSteps to set
     */
    public void setTotalSteps(long totalSteps) {
        this.totalSteps = totalSteps;
    }

    /**
     * @return the totalSteps
     */
    public long getTotalSteps() {
        return totalSteps;
    }

    /**
     * @param avgHeartRate the avgHeartRate to set
     */
    public void setAvgHeartRate(double avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    /**
     * @return the totalCalories
     */
    public double getTotalCalories() {
        return totalCalories;
    }

    /**
     * @return the avgHeartRate
     */
    public double getAvgHeartRate() {
        return avgHeartRate;
    }

    /**
     * @return the pace
     */
    public double getPace() {
        double retPace = 0.0;
        if (totalDistance != 0.0) {
            retPace = totalTime / totalDistance;
        }
        return retPace;
    }
}
