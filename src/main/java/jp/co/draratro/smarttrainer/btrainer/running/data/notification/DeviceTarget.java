/*
 * Filters on whether the user has any device: parseJson accepts 1 (devices required) or 0 (no
 * devices) under the "device" key, and matches checks the context device list to fit.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTarget extends TargetCondition {

    private int device;

    public DeviceTarget() {
        // -1 means unset; parseJson only ever stores 0 or 1.
        device = -1;
    }

    public int getDevice() {
        return device;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("device")) {
            int device = json.getInt("device");
            if (device == 1 || device == 0) {
                setDevice(device == 1);
                setEnabled(true);
            } else {
                throw new JSONException("Invalid param");
            }
        }
    }

    public void setDevice(boolean connected) {
        this.device = connected ? 1 : 0;
    }

    @Override
    public boolean matches(UserContext context) {
        if (!isEnabled()) {
            return true;
        }

        // A null list counts as empty, so it matches device 0 and fails device 1.
        if ((getDevice() == 0 &&
                (context.getDevices() == null || context.getDevices().isEmpty()))
                || (getDevice() == 1 &&
                (context.getDevices() != null && !context.getDevices().isEmpty()))) {
            return true;
        }
        return false;
    }
}
