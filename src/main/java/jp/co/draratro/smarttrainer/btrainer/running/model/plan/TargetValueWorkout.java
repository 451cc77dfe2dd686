/*
 * Adds a numeric target value to a workout, carried under the "TargetValue" key: load and toParams
 * extend the base chain, and equals and hashCode fold the value into the inherited comparison.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Definition of the workout type with target value.
 * 
 *
 */
public abstract class TargetValueWorkout extends Workout {
    
    private double targetValue = 0;
    
    @Override
    public double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(double targetValue) {
        this.targetValue = targetValue;
    }

    @Override
    protected void load(JsonKeyValueStore params) {
        super.load(params);
        setTargetValue(params.getDouble("TargetValue"));
    }

    @Override
    public JsonKeyValueStore toParams() {
        JsonKeyValueStore store = super.toParams();
        store.putDouble("TargetValue", targetValue);
        return store;
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (super.equals(obj)) {
            TargetValueWorkout other = (TargetValueWorkout) obj;
            // Doubles are compared by bit pattern so equals agrees with hashCode, which hashes the
            // same bits.
            eq = Double.doubleToLongBits(targetValue) == Double.doubleToLongBits(other.targetValue);
        }
        return eq;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(targetValue);
        // Folds the 64-bit pattern into an int by XORing its high half into its low half.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

}
