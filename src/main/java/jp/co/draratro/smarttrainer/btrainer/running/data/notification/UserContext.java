/*
 * Carries the user data that the target filters test: devices, profile, workouts, a count, a
 * timestamp and the SDK version.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import android.os.Build;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

public class UserContext {
    /**
     * DeviceTarget treats null or empty as no devices, and FirmwareVersionTarget then fails.
     */
    private List<DeviceInfo> devices;
    /**
     * AgeTarget reads the birthday from here and rejects a null profile.
     */
    private RunningSession profile;
    /**
     * FrequencyTarget, DistanceLevelTarget and GpsTarget treat a null list as empty.
     */
    private List<WorkoutSummary> workouts;
    /**
     * AppVersionTarget compares this against the app_version bounds.
     */
    private int count;
    /**
     * FirstLaunchTarget measures days from this value to the current time.
     */
    private long timestamp;
    /**
     * Defaults to the SDK level of the running device; the setter overrides it.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWorkouts(List<WorkoutSummary> workouts) {
        this.workouts = workouts;
    }

    public void setProfile(RunningSession profile) {
        this.profile = profile;
    }

    public RunningSession getProfile() {
        return profile;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    public int getCount() {
        return count;
    }

    public List<WorkoutSummary> getWorkouts() {
        return workouts;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
