/*
 * Filters by how many workouts fall in a recent window. parseJson reads "days", "times" and
 * "action" from the frequency_v2 object. matches counts workouts whose start time lies between the
 * two day offsets from now. Only the "DoWorkout" action passes validation, and the filter is
 * enabled only when "frequency_v2" is present.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

import org.json.JSONException;
import org.json.JSONObject;

public class FrequencyTarget extends TargetCondition {
    private int minDays;
    private int maxDays;
    private int minTimes;
    private int maxTimes;
    private String action;

    public FrequencyTarget() {
        // These defaults sit outside the ranges isValid accepts, so they never validate.
        minDays = maxDays = Integer.MAX_VALUE;
        minTimes = maxTimes = -1;
    }

    private boolean isValid() {
        // Requires min <= max <= 0 for the day offsets, 0 <= min <= max for the counts, and the
        // exact action string "DoWorkout".
        return -Integer.MAX_VALUE <= getMinDays() && getMinDays() <= 0
                && -Integer.MAX_VALUE <= getMaxDays() && getMaxDays() <= 0
                && getMinDays() <= getMaxDays()
                && 0 <= getMinTimes() && getMinTimes() <= Integer.MAX_VALUE
                && 0 <= getMaxTimes() && getMaxTimes() <= Integer.MAX_VALUE
                && getMinTimes() <= getMaxTimes()
                && "DoWorkout".equals(getAction());

    }

    public int getMinDays() {
        return minDays;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("frequency_v2")) {
            JSONObject frequency = json.getJSONObject("frequency_v2");
            setMinDays(frequency.getJSONArray("days").getInt(0));
            setMaxDays(frequency.getJSONArray("days").getInt(1));
            setAction(frequency.getString("action"));
            setMinTimes(frequency.getJSONArray("times").getInt(0));
            setMaxTimes(frequency.getJSONArray("times").getInt(1));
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

        // Any other action falls through to false; parseJson never enables the filter with one.
        if (getAction().equals("DoWorkout")) {
            List<WorkoutSummary> workouts = context.getWorkouts();
            // A null workout list counts as zero workouts, which still matches when times starts
            // at 0.
            if (workouts == null) {
                workouts = new ArrayList<>();
            }
            long now = System.currentTimeMillis();
            // day offsets (zero or negative) converted to milliseconds relative to now
            long minDaysEdge = getMinDays() * 86400000L + now;
            // Days [-7, 0] give a window from 604800000 ms before now up to now.
            long maxDaysEdge = now + getMaxDays() * 86400000L;
            int occuredDays = 0;
            for (WorkoutSummary each : workouts) {
                if (minDaysEdge <= each.getStartTimestamp()
                        && each.getStartTimestamp() <= maxDaysEdge) {
                    // Each workout in the window is counted, so two workouts on the same day add
                    // two.
                    ++occuredDays;
                }
            }
            // The check is inclusive: times [3, 5] matches 3, 4 or 5 workouts.
            if (getMinTimes() <= occuredDays && occuredDays <= getMaxTimes()) {
                return true;
            }
        }

        return false;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public int getMinTimes() {
        return minTimes;
    }

    public void setMinTimes(int minTimes) {
        this.minTimes = minTimes;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public String getAction() {
        return action;
    }
}
