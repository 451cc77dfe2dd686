/*
 * Relays device state callbacks to the owning controller as 3xx messages, so start, stop, power,
 * info and request events reach other code only as messages posted through the owner.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.DeviceStateListener;
import jp.co.draratro.smarttrainer.platform.device.PowerState;
import jp.co.draratro.smarttrainer.platform.device.ProfileRequestType;

public class DeviceEventRelay implements DeviceStateListener {
    final RunningDeviceController owner;

    public DeviceEventRelay(RunningDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_EVENT_INITIALIZED);
    }

    @Override
    public void onPowerChanged(PowerState state) {
        // Only the three charging states post BATTERY_STATE_CHANGE; any other PowerState falls
        // through the switch without posting anything.
        switch (state) {
            case CHARGE_START:
            case CHARGE_STOP:
            case CHARGE_FINISHED:
                owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_EVENT_BATTERY_STATE_CHANGE);
                break;
        }
    }

    @Override
    public void onInfoChanged(DeviceInfo info) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_EVENT_UPDATE_DEVICE_INFO, info);
    }

    @Override
    public void onRequest(ProfileRequestType requestType) {
        // The request type is not forwarded: every request, whatever its type, posts
        // OPERATION_ERROR with no payload.
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_EVENT_OPERATION_ERROR);
    }

    @Override
    public void onStop() {
        // onStop is reported as PREPARED, just as onStart is reported as INITIALIZED, so handlers
        // must use these codes rather than start and stop names.
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_EVENT_PREPARED);
    }
}
