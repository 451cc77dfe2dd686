/*
 * Filters by days elapsed since the context timestamp. parseJson reads a [min, max] pair from
 * first_launch.days. matches checks that DateUtils.daysBetween, from that timestamp to now, lies
 * inside the pair, bounds included.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstLaunchTarget extends TargetCondition {
    private int minDays;
    private int maxDays;

    public FirstLaunchTarget() {
        // -1 defaults fail isValid, which requires non-negative bounds.
        minDays = maxDays = -1;
    }

    private boolean isValid() {
        return 0 <= getMinDays() && getMinDays() <= Integer.MAX_VALUE
                && 0 <= getMaxDays() && getMaxDays() <= Integer.MAX_VALUE;
    }

    public int getMinDays() {
        return minDays;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("first_launch")) {
            JSONArray range = json.getJSONObject("first_launch").getJSONArray("days");
            setMinDays(range.getInt(0));
            setMaxDays(range.getInt(1));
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
        // The current time is read on each call, so the same context can match today and fail on a
        // later day.
        long days = DateUtils.daysBetween(context.getTimestamp(), System.currentTimeMillis());
        // With [0, 7], a difference of 7 days matches and 8 does not.
        if (getMinDays() > days || days > getMaxDays()) {
            return false;
        }
        return true;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }
}
