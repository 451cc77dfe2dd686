/*
 * Adds a lower and an upper limit to a target-based workout, stored as "LowerLimit" and
 * "UpperLimit" alongside the inherited params and compared in equals.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Range workout.
 * 
 *
 */
public abstract class RangeWorkout extends TargetBasedWorkout {

    private double lowerLimit = 0;
    
    private double upperLimit = 0;

    protected double getLowerLimit() {
        return lowerLimit;
    }

    protected void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    protected double getUpperLimit() {
        return upperLimit;
    }

    protected void setUpperLimit(double upperLimit) {
        this.upperLimit = upperLimit;
    }
     
    @Override
    protected void load(JsonKeyValueStore params) {
        super.load(params);
        // Limits are read after the superclass fields, mirroring toParams, which writes them after
        // the inherited keys.
        lowerLimit = params.getDouble("LowerLimit");
        upperLimit = params.getDouble("UpperLimit");
    }

    @Override
    public JsonKeyValueStore toParams() {
        JsonKeyValueStore store = super.toParams();
        store.putDouble("LowerLimit", lowerLimit);
        store.putDouble("UpperLimit", upperLimit);
        return store;
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (super.equals(obj)) {
            RangeWorkout other = (RangeWorkout) obj;
            // Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, matching the
            // hash.
            eq = Double.doubleToLongBits(getLowerLimit()) == Double.doubleToLongBits(other.getLowerLimit())
                && Double.doubleToLongBits(getUpperLimit()) == Double.doubleToLongBits(other.getUpperLimit());
        }
        return eq;
    }

    @Override
    public int hashCode() {
        // The hash uses only the two limits and starts from 1 rather than the inherited hash;
        // equal objects still hash the same because equal limits give equal bits.
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(getLowerLimit());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getUpperLimit());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

}
