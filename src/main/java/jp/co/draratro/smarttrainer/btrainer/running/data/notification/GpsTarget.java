/*
 * Filters by whether the user has run near a point. parseJson reads recent_count, a radius and a
 * [latitude, longitude] center from the "gps" object. matches gathers GPS points from workouts and
 * accepts the user when any point lies within the radius of the center.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsTarget extends TargetCondition {

    private int recentCount;
    private int radius;
    private double latitude;
    private double longitude;

    public GpsTarget() {
        recentCount = radius = -1;
        // Both defaults lie outside the accepted ranges, so they never pass isValid.
        latitude = longitude = Integer.MAX_VALUE;
    }

    private boolean isValid() {
        // The center must be a valid coordinate, with latitude -90 to 90 and longitude -180 to
        // 180; count and radius must be non-negative.
        return 0 <= getRecentCount() && getRecentCount() <= Integer.MAX_VALUE
                && 0 <= getRadius() && getRadius() <= Integer.MAX_VALUE
                && -90 <= getLatitude() && getLatitude() <= 90
                && -180 <= getLongitude() && getLongitude() <= 180;
    }

    public int getRecentCount() {
        return recentCount;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRecentCount(int recentCount) {
        this.recentCount = recentCount;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("gps")) {
            JSONObject gps = json.getJSONObject("gps");
            setRecentCount(gps.getInt("recent_count"));
            setRadius(gps.getInt("radius"));
            setLatitude(gps.getJSONArray("center").getDouble(0));
            setLongitude(gps.getJSONArray("center").getDouble(1));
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

        // A local copy is counted down, so the field stays unchanged across calls.
        int recentCount = getRecentCount();
        List<WorkoutSummary> workouts = context.getWorkouts();
        if (workouts == null) {
            workouts = new ArrayList<>();
        }
        List<GpsPoint> points = new ArrayList<>();
        for (WorkoutSummary each : workouts) {
            // Workouts without points are skipped and do not use up the count.
            if (each.getGpsPoints() == null || each.getGpsPoints().isEmpty()) {
                continue;
            }
            // recent_count 0 takes points from all workouts. With 2, points come from the first
            // two workouts in list order that have any, and then the loop stops.
            if (getRecentCount() == 0) {
                points.addAll(each.getGpsPoints());
            } else if (recentCount > 0) {
                points.addAll(each.getGpsPoints());
                --recentCount;
                if (recentCount == 0) {
                    break;
                }
            }
        }

        for (GpsPoint each : points) {
            float[] buffer = new float[] {
                    2.1474836E09F
            };
            // Location.distanceBetween writes the distance in meters into buffer[0], replacing the
            // preset value.
            Location.distanceBetween(getLatitude(), getLongitude(), each.getLatitude(),
                    each.getLongitude(), buffer);
            // Meter to Kilometer
            buffer[0] = buffer[0] / 1000;
            // The radius is compared in kilometers: a point 1500 m away gives 1.5, which matches
            // radius 2 but not radius 1.
            if (buffer[0] <= getRadius()) {
                return true;
            }
        }
        return false;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
