/*
 * Holds the four DeviceInfo strings. The constructor stores each argument as given, and each
 * getter returns it unchanged, so nulls pass through.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

public class DeviceInfoImpl implements DeviceInfo {
    private final String workoutPlanPackageId;
    private final String workoutPlanId;
    private final String workoutId;
    private final String model;

    /**
     * All four parameters are Strings, so the compiler won't catch swapped arguments; the order is
     * plan package id, plan id, workout id, model.
     */
    public DeviceInfoImpl(String workoutPlanPackageId, String workoutPlanId, String workoutId, String model) {
        this.workoutPlanPackageId = workoutPlanPackageId;
        this.workoutPlanId = workoutPlanId;
        this.workoutId = workoutId;
        this.model = model;
    }

    @Override
    public String getWorkoutPlanPackageId() {
        return workoutPlanPackageId;
    }

    @Override
    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    @Override
    public String getWorkoutId() {
        return workoutId;
    }

    @Override
    public String getModel() {
        return model;
    }
}
