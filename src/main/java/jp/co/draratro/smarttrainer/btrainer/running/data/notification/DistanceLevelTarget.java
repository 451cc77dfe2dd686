/*
 * Filters by average workout distance over a time window. parseJson reads the "days" and
 * "avg_distance" pairs from the distance_level object. matches averages the distances of workouts
 * whose start time falls inside the window. Day values are offsets from now that must be zero or
 * negative, so a valid window ends at or before the current time. The filter is enabled only when
 * "distance_level" is present.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

import org.json.JSONException;
import org.json.JSONObject;

public class DistanceLevelTarget extends TargetCondition {

    public DistanceLevelTarget() {
        // Integer.MAX_VALUE days and -1 distances lie outside the ranges isValid accepts, so
        // unparsed defaults cannot pass validation.
        this.minDays = Integer.MAX_VALUE;
        this.maxDays = Integer.MAX_VALUE;
        this.minAverageDistance = -1;
        this.maxAverageDistance = -1;
    }

    private boolean isValid() {
        // Day offsets must satisfy min <= max <= 0, and distances must satisfy 0 <= min <= max.
        // The upper Integer.MAX_VALUE checks always hold for ints.
        return -Integer.MAX_VALUE <= getMinDays() && getMinDays() <= 0
                && -Integer.MAX_VALUE <= getMaxDays() && getMaxDays() <= 0
                && getMinDays() <= getMaxDays()
                && 0 <= getMinAverageDistance() && getMinAverageDistance() <= Integer.MAX_VALUE
                && 0 <= getMaxAverageDistance() && getMaxAverageDistance() <= Integer.MAX_VALUE
                && getMinAverageDistance() <= getMaxAverageDistance();

    }

    private int minDays;

    public int getMinDays() {
        return minDays;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("distance_level")) {
            JSONObject jsonSourceObj = json.getJSONObject("distance_level");
            setMinDays(jsonSourceObj.getJSONArray("days").getInt(0));
            setMaxDays(jsonSourceObj.getJSONArray("days").getInt(1));
            setMinAverageDistance(jsonSourceObj.getJSONArray("avg_distance").getInt(0));
            setMaxAverageDistance(jsonSourceObj.getJSONArray("avg_distance").getInt(1));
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

        double totalDistanceKilometer = 0;
        int workoutCount = 0;
        List<WorkoutSummary> workouts = context.getWorkouts();
        // A null workout list is treated as empty, which then fails the zero-count check.
        if (workouts == null) {
            workouts = new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        // day offsets (zero or negative) converted to milliseconds relative to now
        long minEdgeTimestamp = getMinDays() * 86400000L + now;
        // Multiplying by a long literal keeps the product in long: days [-7, 0] give a window from
        // 604800000 ms before now up to now.
        long maxEdgeTimestamp = now + getMaxDays() * 86400000L;
        for (WorkoutSummary each : workouts) {
            if (minEdgeTimestamp <= each.getStartTimestamp()
                    && each.getStartTimestamp() <= maxEdgeTimestamp) {
                // Workouts with totals of 5000 and 3000 add up to 8.0 after dividing by 1000. That
                // averages 4.0, which matches avg_distance [3, 5].
                totalDistanceKilometer += each.getTotalDistance() / 1000.0;
                ++workoutCount;
            }
        }

        // With no workout in the window, the filter fails rather than dividing by zero.
        if (workoutCount == 0) {
            return false;
        }

        double averageDistance = totalDistanceKilometer / workoutCount;
        return getMinAverageDistance() <= averageDistance
                && averageDistance <= getMaxAverageDistance();
    }

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public int getMinAverageDistance() {
        return minAverageDistance;
    }

    public void setMinAverageDistance(int minAverageDistance) {
        this.minAverageDistance = minAverageDistance;
    }

    public int getMaxAverageDistance() {
        return maxAverageDistance;
    }

    public void setMaxAverageDistance(int maxAverageDistance) {
        this.maxAverageDistance = maxAverageDistance;
    }


    private int maxDays;
    private int minAverageDistance;
    private int maxAverageDistance;
}
