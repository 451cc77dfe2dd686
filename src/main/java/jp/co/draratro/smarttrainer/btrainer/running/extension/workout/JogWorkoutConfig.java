package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * Holds the package id checked against known workout codes and the distance unit written into the
 * workout settings.
 */
public class JogWorkoutConfig extends StateInfo {
    private String packageId;
    private int value;
    /**
     * Defaults to meters, so the unit is non-null unless null is set.
     */
    private DistanceUnit distanceType = DistanceUnit.METER;

    public DistanceUnit getDistanceType() {
        return distanceType;
    }

    public void setValue(int v) {
        this.value = v;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setDistanceType(DistanceUnit type) {
        this.distanceType = type;
    }

    public String getPackageId() {
        return packageId;
    }
}
