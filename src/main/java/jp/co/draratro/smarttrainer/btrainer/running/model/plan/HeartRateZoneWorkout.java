package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Definition of the workout type with target heart rate zone.
 * 
 *
 */
public abstract class HeartRateZoneWorkout extends RangeWorkout {

    private int minHeartRate = 0;
    private int maxHeartRate = 0;

    // moves from the second value toward the first one by the ratio
    private double interpolate(int min, int max, double ratio) {
        return (min - max) * ratio + max;
    }

    public void setBounds(int minHeartRate, int maxHeartRate) {
        this.minHeartRate = minHeartRate;
        this.maxHeartRate = maxHeartRate;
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
            eq = minHeartRate == other.minHeartRate
                    && maxHeartRate == other.maxHeartRate;
        }
        return eq;
    }

    public abstract double getHighRatio();
    
    public abstract double getLowRatio();
    
    public double getAverageRatio() {
        return (getLowRatio() + getHighRatio()) / 2;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + minHeartRate;
        result = prime * result + maxHeartRate;
        return result;
    }

    public double getUpperBound() {
        return interpolate(minHeartRate, maxHeartRate, getHighRatio());
    }

    public double getLowerBound() {
        return interpolate(minHeartRate, maxHeartRate, getLowRatio());
    }
}
