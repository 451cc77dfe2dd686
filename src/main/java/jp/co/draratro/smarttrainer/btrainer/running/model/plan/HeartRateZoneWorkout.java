/*
 * Base of the heart-rate zone workouts: subclasses supply low and high ratios, setBounds stores a
 * maximum and a resting heart rate, and the bounds are read by interpolating between them. The two
 * heart rates are neither written by toParams nor read by load, so after parsing a description
 * they stay 0 until setBounds is called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Definition of the workout type with target heart rate zone.
 * 
 *
 */
public abstract class HeartRateZoneWorkout extends RangeWorkout {

    private int maxHeartRate = 0;
    private int restHeartRate = 0;

    // moves from the second value toward the first one by the ratio
    private double interpolate(int maxHeartRate, int restHeartRate, double ratio) {
        return (maxHeartRate - restHeartRate) * ratio + restHeartRate;
    }

    public void setBounds(int maxHeartRate, int restHeartRate) {
        this.maxHeartRate = maxHeartRate;
        this.restHeartRate = restHeartRate;
        // The stored range limits receive the ratios themselves, not heart rates, so a fat-burn
        // zone keeps 0.5 and 0.65 as LowerLimit and UpperLimit.
        setLowerLimit(getLowRatio());
        setUpperLimit(getHighRatio());
    }

    @Override
    public void setDescription(String description) {
        JsonKeyValueStore params = new JsonKeyValueStore(description);
        load(params);
    }

    @Override
    protected void load(JsonKeyValueStore params) {
        super.load(params);
    }

    @Override
    public JsonKeyValueStore toParams() {
        return super.toParams();
    }

    @Override
    public String serialize() {
        return toParams().toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (super.equals(obj)) {
            HeartRateZoneWorkout other = (HeartRateZoneWorkout) obj;
            // The heart rates are compared on top of the limits already checked by the superclass.
            eq = maxHeartRate == other.maxHeartRate
                    && restHeartRate == other.restHeartRate;
        }
        return eq;
    }

    public abstract double getHighRatio();
    
    public abstract double getLowRatio();
    
    /**
     * Midpoint of the two ratios, e.g. (0.5 + 0.65) / 2 = 0.575 for the fat-burn zone.
     */
    public double getAverageRatio() {
        return (getLowRatio() + getHighRatio()) / 2;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + maxHeartRate;
        result = prime * result + restHeartRate;
        return result;
    }

    public double getUpperBound() {
        return interpolate(maxHeartRate, restHeartRate, getHighRatio());
    }

    public double getLowerBound() {
        return interpolate(maxHeartRate, restHeartRate, getLowRatio());
    }
}
