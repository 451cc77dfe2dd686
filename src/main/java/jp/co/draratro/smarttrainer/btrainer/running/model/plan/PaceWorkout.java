/*
 * Models a pace workout whose settings travel as JSON. setDescription parses a JSON string into a
 * store and passes it to load, which lets RangeWorkout read its fields before TargetPace is read.
 * toParams writes the parent's params and then adds TargetPace, so serialize produces the same
 * shape that load reads. The pace range itself lives in the parent's lower and upper limits,
 * reached through the pace-named accessors.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * ペースワークアウトの詳細設定(pace)を扱うクラス.
 */
public class PaceWorkout extends RangeWorkout {

    /** 目標ペース */
    private double targetPace = 0;

    @Override
    public void setDescription(String description) {
        JsonKeyValueStore store = new JsonKeyValueStore(description);
        load(store);
    }

    @Override
    protected void load(JsonKeyValueStore store) {
        super.load(store);
        targetPace = store.getDouble("TargetPace");
    }

    @Override
    public JsonKeyValueStore toParams() {
        JsonKeyValueStore params = super.toParams();
        // Uses the same key as load, so a toParams result fed back through load restores
        // targetPace.
        params.putDouble("TargetPace", targetPace);
        return params;
    }

    /**
     * 目標ペースを設定する.
     *
     * @param targetPace
     *            目標ペース
     */
    public void setTargetPace(double targetPace) {
        this.targetPace = targetPace;
    }

    /**
     * このワークアウトはペースワークアウトのため、下限値と一致する.
     *
     * @param lowerPace
     *            該当ペース
     */
    public void setLowerPace(double lowerPace) {
        // The pace is stored as the lower limit, which getLowerPace returns.
        setLowerLimit(lowerPace);
    }

    /**
     * このワークアウトはペースワークアウトのため、上限値と一致する.
     *
     * @param upperPace
     *            上限値
     */
    public void setUpperPace(double upperPace) {
        // The pace is stored as the upper limit, which getUpperPace returns.
        setUpperLimit(upperPace);
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.PACE;
    }

    @Override
    public String serialize() {
        return toParams().toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        // An object the parent rejects is unequal without any cast; o is cast and targetPace
        // compared only after the parent accepts it.
        if (super.equals(o)) {
            PaceWorkout targetO = (PaceWorkout) o;

            // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 apart from -0.0, unlike
            // ==.
            if (Double.doubleToLongBits(targetPace) == Double
                    .doubleToLongBits(targetO.targetPace)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 目標ペースを取得する.
     *
     * @return 目標ペース
     */
    public double getTargetPace() {
        return targetPace;
    }

    /**
     * 下限値を取得する.
     *
     * @return 下限ペース
     */
    public double getLowerPace() {
        return getLowerLimit();
    }

    /**
     * 上限値を取得する.
     *
     * @return 上限ペース
     */
    public double getUpperPace() {
        return getUpperLimit();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes target type and target value into the parent's hash with the usual multiply-by-31
        // scheme; a null target type adds 0.
        int result = super.hashCode();
        result = prime * result + (getTargetType() == null ? 0 : getTargetType().hashCode());
        long value = Double.doubleToLongBits(getTargetValue());
        // Folds the 64-bit pattern of the target value into 32 bits by XORing its high half onto
        // its low half, as Double.hashCode does.
        result = prime * result + (int) (value ^ (value >>> 32));
        return result;
    }
}
