package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * A user's best records, one row of user_best_record, whose series getters never return null. An
 * unset series yields a fresh empty object on each call.
 */
public class WorkoutRecord extends SyncedEntity {

    private String encryptedBestMaxHeartRate;
    private String encryptedBestAvgHeartRate;
    private double bestAvgHeartRate;
    private long bestMaxHeartRate;
    private TimedValue bestAvgPace;
    private TimedString encryptedBestCalorie;
    private TimedLong bestTime;
    private TimedLong bestPaceInMile;
    private TimedLong bestPaceInMeter;
    private TimedLong bestDistance;
    private TimedLong bestCalorie;
    private TimedLong bestSteps;

    /**
     * The encrypted heart rate texts and the plain numeric fields get no default; the texts stay
     * null until set.
     */
    public String getEncryptedBestMaxHeartRate() {
        return encryptedBestMaxHeartRate;
    }

    public void setBestAvgHeartRate(double bestAvgHeartRate) {
        this.bestAvgHeartRate = bestAvgHeartRate;
    }
    
    public void setBestMaxHeartRate(long value) {
        this.bestMaxHeartRate = value;
    }

    public void setEncryptedBestMaxHeartRate(String encryptedBestMaxHeartRate) {
        this.encryptedBestMaxHeartRate = encryptedBestMaxHeartRate;
    }

    public void setBestAvgPace(TimedValue bestAvgPace) {
        this.bestAvgPace = bestAvgPace;
    }

    public void setBestDistance(TimedLong bestDistance) {
        this.bestDistance = bestDistance;
    }

    public void setEncryptedBestCalorie(TimedString encryptedBestCalorie) {
        this.encryptedBestCalorie = encryptedBestCalorie;
    }

    public long getBestMaxHeartRate() {
        return bestMaxHeartRate;
    }

    public void setEncryptedBestAvgHeartRate(String encryptedBestAvgHeartRate) {
        this.encryptedBestAvgHeartRate = encryptedBestAvgHeartRate;
    }

    public void setBestTime(TimedLong bestTime) {
        this.bestTime = bestTime;
    }

    public String getEncryptedBestAvgHeartRate() {
        return encryptedBestAvgHeartRate;
    }

    public void setBestCalorie(TimedLong bestCalorie) {
        this.bestCalorie = bestCalorie;
    }

    public double getBestAvgHeartRate() {
        return bestAvgHeartRate;
    }

    public void setBestPaceInMeter(TimedLong bestPaceInMeter) {
        this.bestPaceInMeter = bestPaceInMeter;
    }

    /**
     * The default is a new instance each time, so changes made to it are lost unless it is passed
     * back through setBestAvgPace. The other series getters behave the same way.
     */
    public TimedValue getBestAvgPace() {
        return bestAvgPace == null ? new TimedValue() : bestAvgPace;
    }

    public void setBestPaceInMile(TimedLong bestPaceInMile) {
        this.bestPaceInMile = bestPaceInMile;
    }

    public TimedLong getBestDistance() {
        return bestDistance == null ? new TimedLong() : bestDistance;
    }

    public void setBestSteps(TimedLong bestSteps) {
        this.bestSteps = bestSteps;
    }

    public TimedLong getBestTime() {
        return bestTime == null ? new TimedLong() : bestTime;
    }

    public TimedLong getBestCalorie() {
        return bestCalorie == null ? new TimedLong() : bestCalorie;
    }

    public TimedString getEncryptedBestCalorie() {
        return encryptedBestCalorie == null ? new TimedString() : encryptedBestCalorie;
    }

    public TimedLong getBestPaceInMeter() {
        return bestPaceInMeter == null ? new TimedLong() : bestPaceInMeter;
    }

    public TimedLong getBestPaceInMile() {
        return bestPaceInMile == null ? new TimedLong() : bestPaceInMile;
    }

    public TimedLong getBestSteps() {
        return bestSteps == null ? new TimedLong() : bestSteps;
    }

}
