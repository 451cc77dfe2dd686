/*
 * Gives callers one object for reaching a bound DeviceService. Each method fetches the service
 * from the inherited getService() and forwards to one service method when it is present. Otherwise
 * it returns a fixed fallback (false, null, 0 or -1) or does nothing. No call is queued or
 * retried, so anything done while nothing is bound is lost rather than replayed later. Listener
 * add and remove methods come in pairs that reach matching service lists. Several public names
 * lead to service methods with other names, so the target is noted where it differs.
 */
package jp.co.draratro.smarttrainer.platform.device;

import android.content.Intent;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;

/**
 * Forwards calls to the bound DeviceService and returns a default value while it is not bound.
 */
public abstract class DeviceServiceProxy<T extends DeviceService> extends ServiceConnector<T> implements DeviceHandlerApi {
    /**
     * Every method reads getService() once into a local, so the null check and the forwarded call
     * use the same reference even if the binding changes in between. While unbound this returns 0,
     * the same as a bound service reporting 0.
     */
    public int getVoiceMemoTime() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(6) : 0;
    }

    /**
     * Returns the service's getData() result, or null while unbound, so callers must handle null.
     */
    public DeviceProfile getDeviceUserProfile() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getData() : null;
    }

    /**
     * True only when a bound service reports hasPendingWork(); an unbound proxy reads as having no
     * log data.
     */
    public boolean isLogDataExist() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.hasPendingWork() : false;
    }

    /**
     * Uses the fully qualified platform.device.DeviceInfo, because the import of
     * device.info.DeviceInfo makes the bare name DeviceInfo in this file mean the info package
     * type.
     */
    public jp.co.draratro.smarttrainer.platform.device.DeviceInfo getDeviceInfo() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getDeviceInfo() : null;
    }

    /**
     * The name comes from the service's getLabel(), and is null while unbound.
     */
    public String getDeviceName() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getLabel() : null;
    }

    /**
     * Answers with the service's isBusy(), the same target that isEnabled() uses below.
     */
    public boolean isConnecting() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isBusy() : false;
    }

    /**
     * Compares the service's getTotalItems() with zero: a count of 3 gives true, while a count of
     * 0 or any negative count gives false, as does an unbound proxy.
     */
    public boolean isTwelveToneDataExist() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getTotalItems() > 0 : false;
    }

    /**
     * Request methods return the service's send result, so false covers both an unbound proxy and
     * a service that reported failure, and callers cannot tell the two apart.
     */
    public boolean requestDeviceStatus() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendDeviceStatusRequest() : false;
    }

    public boolean isAvailable() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isAvailable() : false;
    }

    public boolean requestLogDataExist() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendLogDataExistRequest() : false;
    }

    public boolean requestDisconnection() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendDisconnection() : false;
    }

    public boolean isEnable() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isEnabled() : false;
    }

    /**
     * Forwards to sendDeleteAllLogData; while unbound nothing is sent and false is returned.
     */
    public boolean requestDeleteAllLogData() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendDeleteAllLogData() : false;
    }

    /**
     * Retrieval starts through the service's sendSync(), and cancelRetrieveLogData below stops it
     * through sendStop().
     */
    public boolean retrieveLogData() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendSync() : false;
    }

    public boolean cancelRetrieveLogData() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendStop() : false;
    }

    /**
     * Controller listeners go to the service's progress listener list, and removeDataListener
     * takes them off that list; the service's own addDataListener is reached from addListener
     * instead.
     */
    public void addDataListener(Controller bluetoothService) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.addProgressListener(bluetoothService);
        }
    }

    /**
     * DeviceCommands listeners reach the service's data listener list, and removeListener undoes
     * this.
     */
    public void addListener(DeviceCommands bluetoothServiceWrapper) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.addDataListener(bluetoothServiceWrapper);
        }
    }

    /**
     * Registers with addStateListener, and removeStatusListener mirrors it; while unbound the
     * listener is kept nowhere, so it must be added again once a service is bound.
     */
    public void addStatusListener(DeviceStateListener bWorkoutSessionListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.addStateListener(bWorkoutSessionListener);
        }
    }

    /**
     * TempoController listeners reach the service's addStatusListener, and
     * removeTwelveToneListener takes them off the same way.
     */
    public void addTwelveToneListener(TempoController iStatusListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.addStatusListener(iStatusListener);
        }
    }

    /**
     * This method is final, so subclasses cannot change how event listeners are forwarded;
     * removeWorkoutListener is final too.
     */
    public final void addWorkoutListener(WorkoutSession balEventListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.addEventListener(balEventListener);
        }
    }

    /**
     * Sensor listeners keep the same method name on both sides, for both add and remove.
     */
    public void addSensorListener(SensorListener balDataListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.addSensorListener(balDataListener);
        }
    }

    /**
     * The files are dropped, not stored, when nothing is bound.
     */
    public void sendDebugFiles(String[] strArr, boolean z) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.sendStrings(strArr, z);
        }
    }

    /**
     * Forwards to the service's sendDebugMode, not to a method with the same name as this one.
     */
    public boolean setDeviceDebugMode(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendDebugMode(i) : false;
    }

    /**
     * Reports false while unbound, and the sensor change is not applied later.
     */
    public boolean setSensorEnabled(int i, boolean z) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendSensorStart(i, z) : false;
    }

    /**
     * The parameter is the platform.device DeviceInfo, not the imported one, and it is passed
     * unchanged to the service's sendInfo.
     */
    public boolean requestConnectionTo(jp.co.draratro.smarttrainer.platform.device.DeviceInfo bBalDataReceiver) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendInfo(bBalDataReceiver) : false;
    }

    /**
     * Passes the WorkoutCommand unchanged to sendWorkout, and returns false while unbound.
     */
    public boolean sendWorkoutCommand(WorkoutCommand workoutInfo) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendWorkout(workoutInfo) : false;
    }

    /**
     * Removing while unbound does nothing and reports nothing, so the caller gets no sign of
     * whether anything was removed.
     */
    public void removeListener(DeviceCommands bluetoothServiceWrapper) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.removeDataListener(bluetoothServiceWrapper);
        }
    }

    public void removeStatusListener(DeviceStateListener bWorkoutSessionListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.removeStateListener(bWorkoutSessionListener);
        }
    }

    public void removeDataListener(Controller bluetoothService) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.removeProgressListener(bluetoothService);
        }
    }

    public void removeTwelveToneListener(TempoController iStatusListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.removeStatusListener(iStatusListener);
        }
    }

    public final void removeWorkoutListener(WorkoutSession balEventListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.removeEventListener(balEventListener);
        }
    }

    public void removeSensorListener(SensorListener balDataListener) {
        DeviceService deviceService = getService();
        if (deviceService != null) {
            deviceService.removeSensorListener(balDataListener);
        }
    }

    /**
     * The setting changes below all answer false while unbound, whatever the value.
     */
    public boolean setGpsSetting(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendGpsSetting(i) : false;
    }

    /**
     * The voice memo value goes out through sendVoiceMemoTime and is read back from setting slot 6
     * by getVoiceMemoTime.
     */
    public boolean setVoiceMemoTime(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendVoiceMemoTime(i) : false;
    }

    public boolean setAvlsSetting(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendAvlsSetting(i) : false;
    }

    public boolean setGuidanceVolume(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendGuidanceVolume(i) : false;
    }

    public boolean setContentsVolume(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendContentsVolume(i) : false;
    }

    public boolean setAutoPauseSetting(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendAutoPauseSetting(i) : false;
    }

    /**
     * Here DeviceInfo is the imported device.info type, taken from the service's
     * getExerciseType(); it is null while unbound.
     */
    public DeviceInfo getWorkoutStatus() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getExerciseType() : null;
    }

    /**
     * Heart-rate changes go through sendHeartRateSetting, and getHeartRateSetting reads the value
     * back from slot 2.
     */
    public boolean setHeartRateSetting(int i) {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendHeartRateSetting(i) : false;
    }

    /**
     * This interface method answers with the service's isSupported(), not with its isBusy().
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isBusy() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isSupported() : false;
    }

    /**
     * Only this method calls the service method of the same name, though isSupported() below also
     * calls the service's isConnected().
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isConnected() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isConnected() : false;
    }

    /**
     * Returns the service's isConnected(), so it always gives the same answer as isConnected()
     * above.
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isSupported() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isConnected() : false;
    }

    /**
     * Returns the service's isBusy(), the same value that isConnecting() gives.
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public boolean isEnabled() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.isBusy() : false;
    }

    /**
     * Null while unbound, so callers must check the intent before using it.
     */
    @Override // jp.co.draratro.smarttrainer.platform.device.DeviceHandlerApi
    public Intent getLaunchIntent() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getLaunchIntent() : null;
    }

    /**
     * Discovery goes through sendDeviceDiscoveryRequest; false while unbound means nothing was
     * sent.
     */
    public boolean requestDeviceDiscovery() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendDeviceDiscoveryRequest() : false;
    }

    /**
     * Forwards to the service's clearInfo() and returns its result; unlike requestConnectionTo, it
     * passes no device.
     */
    public boolean requestConnection() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.clearInfo() : false;
    }

    /**
     * Both twelve-tone calls return false while unbound, without contacting anything.
     */
    public boolean requestTwelveToneDataExist() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendTwelveToneDataExistRequest() : false;
    }

    public boolean startTwelveToneAnalyze() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.sendTwelveToneAnalyzeStart() : false;
    }

    /**
     * Falls back to -1 while unbound, unlike getGuidanceVolume, getHeartRateSetting and
     * getContentsVolume, which fall back to 0.
     */
    public int getGpsSetting() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(1) : -1;
    }

    /**
     * Setting getters read getSetting with a fixed slot: 0 here, 2 for heart rate and 4 for
     * contents volume, with slots 1, 3, 5 and 6 used by the other getters.
     */
    public int getGuidanceVolume() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(0) : 0;
    }

    public int getHeartRateSetting() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(2) : 0;
    }

    public int getContentsVolume() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(4) : 0;
    }

    /**
     * getAutoPauseSetting and getAvlsSetting also fall back to -1 while unbound.
     */
    public int getAutoPauseSetting() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(5) : -1;
    }

    /**
     * Reads slot 3. The -1 fallback lets callers tell an unbound proxy from a stored 0, which the
     * getters that fall back to 0 cannot do.
     */
    public int getAvlsSetting() {
        DeviceService deviceService = getService();
        return deviceService != null ? deviceService.getSetting(3) : -1;
    }
}
