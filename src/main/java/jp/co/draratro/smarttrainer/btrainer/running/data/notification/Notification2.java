/*
 * Parses one notification definition: parseJson checks the header (ID, type and optional version),
 * then fills the TargetList and DistributionPeriod from the same JSON object. parseList applies
 * this to each element of a "Notifications" array and keeps only the entries that parse.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification2 extends Condition2 {
    private String id = null;
    private String type = null;
    private DistributionPeriod distribution = new DistributionPeriod();
    private TargetList targets = new TargetList();

    /**
     * Defaults to 2, but parseJson stores 1 when the JSON has no version.
     */
    private int version = 2;

    public TargetList getTargets() {
        return targets;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public DistributionPeriod getDistribution() {
        return distribution;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static List<Notification2> parseList(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        // Stays null when the top-level object has no "Notifications" key, so callers can tell
        // that case apart from an empty list.
        List<Notification2> result = null;

        if (jsonObj.has("Notifications")) {
            result = new ArrayList<>();
            JSONArray array = jsonObj.getJSONArray("Notifications");
            for (int i = 0; i < array.length(); ++i) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    Notification2 item = new Notification2();
                    item.parseJson(object);
                    result.add(item);
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
            }
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public boolean isSupportedVersion(int version) {
        // Any version up to 2 is accepted, including 0 or negative values.
        return 2 >= version;
    }

    public boolean isSupportedType(final String type) {
        // Names must match exactly and are case-sensitive; the nine accepted names are the same as
        // the NotificationType constants.
        return "Event".equals(type) ||
                "Goal".equals(type) ||
                "Information".equals(type) ||
                "Maintenance".equals(type) ||
                "Marketing".equals(type) ||
                "Motivation".equals(type) ||
                "Release".equals(type) ||
                "Sale".equals(type) ||
                "Tips".equals(type);
    }

    public String getType() {
        return type;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        int version = 1;
        // getString throws when ID or type is missing, so the checks below catch values that are
        // present but empty.
        String id = json.getString("ID");
        String type = json.getString("type");
        if (json.has("version")) {
            version = json.getInt("version");
        }

        if (id == null || id.isEmpty() || type == null || type.isEmpty()
                || !isSupportedType(type) || !isSupportedVersion(version)) {
            throw new JSONException("Invalid header param");
        }

        setId(id);
        setType(type);
        setVersion(version);
        // Targets parse before the distribution. Either can throw after the header fields are
        // already set, leaving this object partly filled.
        targets.parseJson(json);
        distribution.parseJson(json);
        setEnabled(true);
    }
}
