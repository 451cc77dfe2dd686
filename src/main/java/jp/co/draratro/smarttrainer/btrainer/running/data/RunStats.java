package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

import jp.co.draratro.smarttrainer.platform.data.WorkoutData;

/**
 * Contains statistical data from a run session.
 */
public class RunStats extends WorkoutData {
    private double distance;
    private long stepCount;
    private long elapsedTime;
    private double speed;
    private double calories;
    private double avgHeartRate;
    private double pitch;
    private int heartRate;
    private int steps;
    private DistanceUnit unit;

    /**
     * Constructor.
     */
    public RunStats() {
        super();
        reset();
    }

    /**
     * Copy constructor.
     * @param initRs -- object to clone.
     */
    public RunStats(RunStats initRs) {
        super();
        this.elapsedTime = initRs.elapsedTime;
        this.distance = initRs.distance;
        this.stepCount = initRs.stepCount;
        this.speed = initRs.speed;
        this.heartRate = initRs.heartRate;
        this.calories = initRs.calories;
        this.avgHeartRate = initRs.avgHeartRate;
        this.pitch = initRs.pitch;
        this.steps = initRs.steps;
        this.unit = initRs.unit;
    }

    /**
     * Get distance in given units.
     * @param units -- Distance units.
     * @return Distance value.
     */
    public double getDistanceIn(DistanceUnit units) {
        double retDistance = getDistance();

        if (units == DistanceUnit.mile) {
            retDistance = UnitConverter.metersToMiles(getDistance());
        }

        return retDistance;
    }

    /**
     * Reset the summary.
     */
    public void reset() {
        elapsedTime = 0L;
        distance = 0.0;
        stepCount = 0L;
        speed = 0.0;
        calories = 0.0;
        avgHeartRate = 0.0;
        pitch = 0.0;
        steps = 0;
        heartRate = -1;
        unit = DistanceUnit.meter;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * @param heartRate the heartRate to set
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * @param elapsedTime the elapsedTime to set
     */
    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * @param speed the speed to set
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * @param steps the steps to set
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * @param stepCount the stepCount to set
     */
    public void setStepCount(long stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(DistanceUnit unit) {
        this.unit = unit;
    }

    /**
     * @return the distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * @param calories the calories to set
     */
    public void setCalories(double calories) {
        this.calories = calories;
    }

    /**
     * @return the stepCount
     */
    public long getStepCount() {
        return stepCount;
    }

    /**
     * @param avgHeartRate the avgHeartRate to set
     */
    public void setAvgHeartRate(double avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    /**
     * @return the speed
     */
    public double getSpeed() {
        return speed;
    }

    /**
     * @param pitch the pitch to set
     */
    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    /**
     * @return the heartRate
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * @return the calories
     */
    public double getCalories() {
        return calories;
    }

    /**
     * @return the avgHeartRate
     */
    public double getAvgHeartRate() {
        return avgHeartRate;
    }

    /**
     * @return the pitch
     */
    public double getPitch() {
        return pitch;
    }

    /**
     * @return the elapsed time
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * @return the steps
     */
    public int getSteps() {
        return steps;
    }

    /**
     * @return the unit
     */
    public DistanceUnit getUnit() {
        return unit;
    }
}
