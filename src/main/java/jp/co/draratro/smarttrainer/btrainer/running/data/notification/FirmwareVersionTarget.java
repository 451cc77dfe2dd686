/*
 * Filters by device firmware: parseJson reads a [lower, upper] pair of version strings from
 * "fw_version", and matches checks the firmware of every device in the context against it through
 * VersionUtils.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.VersionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareVersionTarget extends VersionRangeCondition {

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("fw_version")) {
            super.parseJson(json);
            if (!isValid()) {
                throw new JSONException("Invalid param");
            }
            setEnabled(true);
        }
    }

    private boolean isValid() {
        // Both bounds must be strings that VersionUtils accepts as versions.
        return VersionUtils.isVersionString(getLower()) && VersionUtils.isVersionString(getUpper());
    }

    @Override
    public boolean matches(UserContext context) {
        if (!isEnabled()) {
            return true;
        }
        // Every device must pass; a single device outside the range, or an empty or null device
        // list, makes the filter fail.
        if (context.getDevices() != null && !context.getDevices().isEmpty()) {
            for (DeviceInfo each : context.getDevices()) {
                String version = each.getFirmwareVersion();
                // Rejects when isVersionOlderStrict reports the device version older than the
                // lower bound, or the upper bound older than the device version.
                if (VersionUtils.isVersionOlderStrict(version, getLower())) {
                    return false;
                }
                if (VersionUtils.isVersionOlderStrict(getUpper(), version)) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    @Override
    protected JSONArray parseRange(JSONObject json) throws JSONException {
        return json.getJSONArray("fw_version");
    }
}
