/*
 * Filters by app version: the bounds come from app_version.android in the target object and are
 * compared as base-10 integers against the context count. The filter is enabled only when
 * "app_version" is present.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionTarget extends VersionRangeCondition {

    /**
     * Both bounds must parse as base-10 ints; any exception, including one from a null bound,
     * yields false.
     */
    private boolean isValid() {
        boolean result = false;
        try {
            Integer.parseInt(getLower(), 10);
            Integer.parseInt(getUpper(), 10);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("app_version")) {
            super.parseJson(json);
            if (!isValid()) {
                throw new JSONException("Invalid param");
            }
            setEnabled(true);
        }
    }

    @Override
    public boolean matches(UserContext context) {
        if (!isEnabled()) {
            return true;
        }

        try {
            // The range is inclusive: with ["100", "120"], a count of 110 matches. A parse failure
            // is logged and treated as no match.
            if (Integer.parseInt(getLower(), 10) <= context.getCount()
                    && context.getCount() <= Integer.parseInt(getUpper(), 10)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return false;
    }

    @Override
    protected JSONArray parseRange(JSONObject json) throws JSONException {
        // Without an android entry, a placeholder pair of "-1" strings is returned, and those
        // still parse as integers.
        if (!json.getJSONObject("app_version").has("android")) {
            JSONArray range = new JSONArray();
            range.put(0, "-1");
            range.put(1, "-1");
            return range;
        } else {
            return json.getJSONObject("app_version").getJSONArray("android");
        }
    }
}
