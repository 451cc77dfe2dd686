package jp.co.draratro.smarttrainer.platform.device.info;

/**
 * Read-only device identity made of four strings: plan package id, plan id, workout id and model.
 */
public interface DeviceInfo {
    public String getWorkoutPlanPackageId();

    public String getWorkoutPlanId();

    public String getWorkoutId();

    public String getModel();
}
