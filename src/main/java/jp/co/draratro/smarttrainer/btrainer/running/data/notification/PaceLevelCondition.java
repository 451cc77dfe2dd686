/*
 * Selects users by their recent average pace: parseJson reads a "pace_level" object holding a
 * "days" window and an "avg_pace" range, and matches averages the UserContext workouts that
 * started inside that window. The day bounds are offsets from now, so both must be zero or
 * negative, and an enabled condition with no qualifying workouts or zero total distance never
 * matches.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pace level condition.
 * 
 *
 */
public class PaceLevelCondition extends TargetCondition {

    /**
     * The day bounds default to Integer.MAX_VALUE and the paces to -1, values isValid rejects, so
     * they hold only until parseJson overwrites them.
     */
    private int minDays = Integer.MAX_VALUE;
    
    private int maxDays = Integer.MAX_VALUE;
    
    private int minPace = -1;
    
    private int maxPace = -1;


    public int getMinDays() {
        return minDays;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public int getMinPace() {
        return minPace;
    }

    public void setMinPace(int minPace) {
        this.minPace = minPace;
    }

    public int getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(int maxPace) {
        this.maxPace = maxPace;
    }

    @Override
    public void parseJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("pace_level")) {
            JSONObject level = jsonObj.getJSONObject("pace_level");
            // Each array is read at indexes 0 and 1 as min and max; a missing key or a short array
            // throws JSONException before validation runs.
            setMinDays(level.getJSONArray("days").getInt(0));
            setMaxDays(level.getJSONArray("days").getInt(1));
            setMinPace(level.getJSONArray("avg_pace").getInt(0));
            setMaxPace(level.getJSONArray("avg_pace").getInt(1));
            if (!isValid()) {
                throw new JSONException("Invalid param");
            } else {
                setEnabled(true);
            }
        }
    }

    @Override
    public boolean matches(UserContext ctx) {
        boolean ret = true;
        if (isEnabled()) {
            double totalMeter = 0;
            double totalSeconds = 0;
            int cnt = 0;
            List<WorkoutSummary> summaries = ctx.getWorkouts();
            if (summaries == null) {
                summaries = new ArrayList<WorkoutSummary>();
            }
            long now = System.currentTimeMillis();
            // Days become millisecond offsets in long arithmetic; with days [-7, 0] the window
            // runs from seven days ago up to now.
            long min = now + (long) getMinDays() * 1000 * 60 * 60 * 24;
            long max = now + (long) getMaxDays() * 1000 * 60 * 60 * 24;
            for (WorkoutSummary summary : summaries) {
                if (min <= summary.getStartTimestamp() && summary.getStartTimestamp() <= max) {
                    // Distance is divided by 1000 before summing, so pace is elapsed seconds per
                    // thousand distance units; e.g. 3,000,000 ms over 10,000 gives 3000 / 10 =
                    // 300.
                    totalMeter += summary.getTotalDistance() / 1000d;
                    totalSeconds += summary.getElapsedTime() / 1000;
                    cnt++;
                }
            }
            if (cnt == 0 || totalMeter == 0) {
                ret = false;
            } else {
                double pace = totalSeconds / totalMeter;
                if (!(getMinPace() <= pace && pace <= getMaxPace())) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    private boolean isValid() {
        return -Integer.MAX_VALUE <= getMinDays() && getMinDays() <= 0
                && -Integer.MAX_VALUE <= getMaxDays() && getMaxDays() <= 0
                && getMinDays() <= getMaxDays()
                && getMinPace() >= 0 && getMinPace() <= Integer.MAX_VALUE
                && getMaxPace() >= 0 && getMaxPace() <= Integer.MAX_VALUE
                && getMinPace() <= getMaxPace();
    }
}
