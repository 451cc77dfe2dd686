/*
 * Filters recipients by age: parseJson reads an inclusive [min, max] pair from the "age" array of
 * the target object, and matches compares it with the age DateUtils derives from the profile
 * birthday. Without that key the filter stays disabled and matches accepts everyone.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgeTarget extends TargetCondition {
    private int minAge;
    private int maxAge;

    public AgeTarget() {
        // -1 lies outside the valid 0 to 200 range, so these defaults never pass isValid.
        minAge = maxAge = -1;
    }

    private boolean isValid() {
        return 0 <= getMinAge() && getMinAge() <= 200
                && 0 <= getMaxAge() && getMaxAge() <= 200;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMinAge() {
        return minAge;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("age")) {
            JSONArray range = json.getJSONArray("age");
            setMinAge(range.getInt(0));
            setMaxAge(range.getInt(1));
            // A bound outside 0 to 200 rejects the whole entry; an array with fewer than two
            // elements already throws in getInt.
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
        if (context.getProfile() == null) {
            // An enabled age filter rejects users who have no profile.
            return false;
        }
        int age = DateUtils.getAge(context.getProfile().getBirthday());
        // Both bounds are inclusive: with [20, 29], age 29 matches and 30 does not.
        if (getMinAge() > age || age > getMaxAge()) {
            return false;
        }
        return true;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }
}
