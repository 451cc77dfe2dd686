/*
 * Restricts users by Android SDK level: parseJson reads an "os_version" object through parseRange,
 * then checks that both bounds are decimal integers, and matches tests ctx.getSdkVersion() against
 * the inclusive range.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OS version condition.
 * 
 *
 */
public class OsVersionCondition extends VersionRangeCondition {
	
	/**
	 * True only when both bound strings parse as base-10 ints; a null or non-numeric bound yields
	 * false.
	 */
	private boolean isValidRange() {
		boolean ok = false;
		try {
			Integer.parseInt(getLower(), 10);
			Integer.parseInt(getUpper(), 10);
			ok = true;
		} catch (Exception e) {
		}
		return ok;
	}
	
    @Override
	public void parseJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("os_version")) {
			super.parseJson(jsonObj);
			if (!isValidRange()) {
			    throw new JSONException("Invalid param");
			}
		} else {
		    return;
		}
		setEnabled(true);
	}
	
    @Override
    public boolean matches(UserContext ctx) {
        boolean ret = true;
        if (isEnabled()) {
            try {
                // Bounds are inclusive: with "21" and "28", SDK 21 and 28 both match and 29 does
                // not.
                if (Integer.parseInt(getLower(), 10) <= ctx.getSdkVersion()
                        && ctx.getSdkVersion() <= Integer.parseInt(getUpper(), 10)) {
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                Logger2.logException(e);
                ret = false;
            }
        }
        return ret;
    }

	@Override
	protected JSONArray parseRange(JSONObject jsonObj) throws JSONException {
		JSONArray range;
		JSONObject version = jsonObj.getJSONObject("os_version");
		// Without an "android" array both bounds become "-1", which passes validation, so an
		// enabled condition then matches only when getSdkVersion() returns -1.
		if (!version.has("android")) {
            range = new JSONArray();
            range.put(0, "-1");
            range.put(1, "-1");
		} else {
		    range = jsonObj.getJSONObject("os_version").getJSONArray("android");
		}
		return range;
	}
}
