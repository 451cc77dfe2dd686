package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * A user's running totals (distance, time, calories, steps) as longs, one row of user_total_record.
 * The total calories are also kept as the stored encrypted text, and the row's device id with them.
 */
public class LapRecord extends SyncedEntity {

    private long totalDistance;
    private long totalTime;
    private long totalCalories;
    private long totalSteps;
    private String encryptedTotalCalories;
    private String deviceId;

    public long getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setEncryptedTotalCalories(String encryptedTotalCalories) {
        this.encryptedTotalCalories = encryptedTotalCalories;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getTotalCalories() {
        return totalCalories;
    }

    public long getTotalSteps() {
        return totalSteps;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setTotalCalories(long totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalSteps(long totalSteps) {
        this.totalSteps = totalSteps;
    }
}
