/*
 * Turns each device-connection callback into a message posted on the owning
 * RunningDeviceController. Where the callback has a name, an address or an info array, that value
 * goes along as the message payload.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.device.DeviceCommands;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;

/**
 * Holds no state besides the owner, so every callback is a single sendMessage call, and messages
 * go out in the order the callbacks arrive.
 */
public class DeviceConnectionRelay implements DeviceCommands {
    final RunningDeviceController owner;

    public DeviceConnectionRelay(RunningDeviceController owner) {
        this.owner = owner;
    }

    @Override
    public void requestAll() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_DISCOVERY_STARTED);
    }

    @Override
    public void requestByName(String name) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_CONNECTING, name);
    }

    @Override
    public void sendInfos(DeviceInfo[] tempList) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_FOUND, tempList);
    }

    @Override
    public void clearAll() {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_DISCOVERY_FINISHED);
    }

    /**
     * removeByName posts MESSAGE_DEVICE_CONNECTED with the name, setName posts DISCONNECTED and
     * setAddress posts CONNECTION_FAILED. Handlers keyed on those codes receive exactly these
     * payloads.
     */
    @Override
    public void removeByName(String name) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_CONNECTED, name);
    }

    @Override
    public void setName(String name) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_DISCONNECTED, name);
    }

    @Override
    public void setAddress(String address) {
        owner.sendMessage(RunningDeviceController.MESSAGE_DEVICE_CONNECTION_FAILED, address);
    }
}
