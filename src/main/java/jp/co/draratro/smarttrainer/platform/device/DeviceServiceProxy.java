package jp.co.draratro.smarttrainer.platform.device;

import android.content.Intent;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.model.DeviceDetails;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;

/**
 * Forwards calls to the bound DeviceService and returns a default value while it is not bound.
 */
public abstract class DeviceServiceProxy<T extends DeviceService> extends ServiceConnector<T> implements DeviceHandlerApi {
    /**
     * Every method reads getService() once into a local, so the null check and the forwarded call
     * use the same reference even if the binding changes in between. While unbound this returns 0,
     * the same as a bound service reporting no sensors.
     */
    public int getSensorCount() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getSensorCount() : 0;
    }

    /**
     * Returns null while unbound, so callers must null-check before using the profile.
     */
    public DeviceProfile getSensorInfo() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getSensorInfo() : null;
    }

    /**
     * Boolean queries here and below return false while unbound, so a false result cannot tell
     * "not bound" apart from a bound service answering false.
     */
    public boolean isActive() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isActive() : false;
    }

    /**
     * getDeviceInfo and getDeviceName return null while unbound.
     */
    public DeviceDetails getDeviceInfo() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getDeviceInfo() : null;
    }

    public String getDeviceName() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getDeviceName() : null;
    }

    public boolean isConnecting() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isConnecting() : false;
    }

    public boolean isOpen() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isOpen() : false;
    }

    public boolean isReady() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isReady() : false;
    }

    public boolean isAvailable() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isAvailable() : false;
    }

    public boolean isScanning() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isScanning() : false;
    }

    public boolean isPaired() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isPaired() : false;
    }

    public boolean isEnabled2() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isEnabled2() : false;
    }

    public boolean isStreaming() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isStreaming() : false;
    }

    public boolean isRecording() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isRecording() : false;
    }

    public boolean isCharging() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isCharging() : false;
    }

    /**
     * Registration while unbound is dropped, not queued. A caller that registers before the
     * service is bound must register again once it is bound. The same holds for every add method
     * below.
     */
    public void setListener(Controller bluetoothService) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.setListener(bluetoothService);
        }
    }

    public void addListener(DeviceCommands bluetoothServiceWrapper) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.addListener(bluetoothServiceWrapper);
        }
    }

    public void addStatusListener(DeviceStateListener bWorkoutSessionListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.addStatusListener(bWorkoutSessionListener);
        }
    }

    public void addStateListener(TempoController iStatusListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.addStateListener(iStatusListener);
        }
    }

    /**
     * This method is final, so subclasses cannot change how event listeners are forwarded;
     * removeEventListener is final too.
     */
    public final void addEventListener(WorkoutSession balEventListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.addEventListener(balEventListener);
        }
    }

    public void addDataListener(SensorListener balDataListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.addDataListener(balDataListener);
        }
    }

    /**
     * The options are dropped, not stored, when nothing is bound.
     */
    public void setOptions(String[] strArr, boolean z) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.setOptions(strArr, z);
        }
    }

    /**
     * Forwards to the service's checkState, not to a method with the same name as this one.
     */
    public boolean isFeatureEnabled(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.checkState(i) : false;
    }

    /**
     * Reports false while unbound, and the feature change is not applied later.
     */
    public boolean setFeature(int i, boolean z) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.setFeature(i, z) : false;
    }

    public boolean isStateSupported(DeviceInfo bBalDataReceiver) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isStateSupported(bBalDataReceiver) : false;
    }

    /**
     * Returns false both when unbound and when the service itself returns false, so false does not
     * show whether the workout reached the service.
     */
    public boolean startWorkout(WorkoutCommand workoutInfo) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.startWorkout(workoutInfo) : false;
    }

    /**
     * Removal while unbound does nothing and is not retried after binding.
     */
    public void removeListener(DeviceCommands bluetoothServiceWrapper) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.removeListener(bluetoothServiceWrapper);
        }
    }

    public void removeStatusListener(DeviceStateListener bWorkoutSessionListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.removeStatusListener(bWorkoutSessionListener);
        }
    }

    public void removeCallback(Controller bluetoothService) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.removeCallback(bluetoothService);
        }
    }

    public void removeStateListener(TempoController iStatusListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.removeStateListener(iStatusListener);
        }
    }

    public final void removeEventListener(WorkoutSession balEventListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.removeEventListener(balEventListener);
        }
    }

    public void removeDataListener(SensorListener balDataListener) {
        DeviceService deviceService = (DeviceService) getService();
        if (deviceService != null) {
            deviceService.removeDataListener(balDataListener);
        }
    }

    /**
     * The mode, flag, option, capability, support and permission checks below all answer false
     * while unbound, whatever the index.
     */
    public boolean isModeSet(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isModeSet(i) : false;
    }

    public boolean isFlagSet(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isFlagSet(i) : false;
    }

    public boolean isOptionSet(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isOptionSet(i) : false;
    }

    public boolean isCapable(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isCapable(i) : false;
    }

    public boolean isSupported(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isSupported(i) : false;
    }

    public boolean isAllowed(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isAllowed(i) : false;
    }

    public DeviceInfo getState() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getState() : null;
    }

    public boolean isStateActive(int i) {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isStateActive(i) : false;
    }

    /**
     * The DeviceHandlerApi methods below follow the same rule: they return false, or null for
     * getLaunchIntent, while unbound.
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isBusy() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isBusy() : false;
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isConnected() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isConnected() : false;
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isSupported() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isSupported() : false;
    }

    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isEnabled() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isEnabled() : false;
    }

    /**
     * Callers must check for null before starting this intent, because it is null whenever no
     * service is bound.
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public Intent getLaunchIntent() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getLaunchIntent() : null;
    }

    public boolean isBusy2() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isBusy2() : false;
    }

    public boolean isLocked() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isLocked() : false;
    }

    public boolean isWaiting() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isWaiting() : false;
    }

    public boolean isFinished() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.isFinished() : false;
    }

    /**
     * Falls back to -1 while unbound, unlike getLevel, getStatus and getCount, which fall back to
     * 0.
     */
    public int getMode() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getMode() : -1;
    }

    /**
     * Returns 0 while unbound, so an unbound proxy looks the same as a bound service reporting 0.
     */
    public int getLevel() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getLevel() : 0;
    }

    public int getStatus() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getStatus() : 0;
    }

    public int getCount() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getCount() : 0;
    }

    /**
     * getIndex and getCode also fall back to -1 while unbound.
     */
    public int getIndex() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getIndex() : -1;
    }

    public int getCode() {
        DeviceService deviceService = (DeviceService) getService();
        return deviceService != null ? deviceService.getCode() : -1;
    }
}
