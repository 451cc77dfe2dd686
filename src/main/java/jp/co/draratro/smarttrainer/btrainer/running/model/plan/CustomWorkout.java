/*
 * Fully customizable workout that adds time and distance announcement intervals and two lists of
 * metrics, one spoken and one displayed, to the target-based workout. load reads them from a
 * description after the inherited fields, and toParams writes them back as longs and string arrays
 * of metric values, plus two flags derived from the intervals.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Definition of custom menu and target values.
 * 
 *
 */
public class CustomWorkout extends TargetBasedWorkout {

    private long timeInterval = 0;
    
    private long distanceInterval = 0;
    
    /**
     * Lists start empty and load appends to them, so loading into an instance that already holds
     * metrics keeps the earlier entries.
     */
    private List<Metric> speechMetrics = new ArrayList<Metric>();
    
    private List<Metric> viewMetrics = new ArrayList<Metric>();
    
    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void setDescription(String description) {
        JsonKeyValueStore params = new JsonKeyValueStore(description);
        load(params);
    }

    public long getDistanceInterval() {
        return distanceInterval;
    }

    public List<Metric> getSpeechMetrics() {
        return speechMetrics;
    }

    public void setSpeechMetrics(List<Metric> speechMetrics) {
        this.speechMetrics = speechMetrics;
    }

    @Override
    protected void load(JsonKeyValueStore params) {
        super.load(params);
        // Both intervals are read unconditionally; the EnableTimeInterval and
        // EnableDistanceInterval flags written by toParams are not read back, since they follow
        // from the intervals themselves.
        distanceInterval = params.getLong("DistanceInterval");
        timeInterval = params.getLong("TimeInterval");
        String[] speechArray = params.getStringArray("SpeechContents");
        String[] viewArray = params.getStringArray("ViewContents");
        for (int i = 0; i < speechArray.length; i++) {
            // Metric.fromValue returns null for a value no metric has, so an unknown string
            // becomes a null entry in the list.
            speechMetrics.add(Metric.fromValue(speechArray[i]));
        }
        for (int i = 0; i < viewArray.length; i++) {
            viewMetrics.add(Metric.fromValue(viewArray[i]));
        }
    }

    @Override
    public JsonKeyValueStore toParams() {
        JsonKeyValueStore store = super.toParams();
        store.putLong("DistanceInterval", getDistanceInterval());
        store.putLong("TimeInterval", getTimeInterval());
        store.putBoolean("EnableTimeInterval", isTimeIntervalEnabled());
        store.putBoolean("EnableDistanceInterval", isDistanceIntervalEnabled());
        // Arrays are sized from the lists and filled with each metric's value string, the form
        // fromValue reads back.
        String[] speechArray = new String[getSpeechMetrics().size()];
        String[] viewArray = new String[getViewMetrics().size()];
        for (int i = 0; i < speechArray.length; i++) {
            speechArray[i] = getSpeechMetrics().get(i).toString();
        }
        for (int i = 0; i < viewArray.length; i++) {
            viewArray[i] = getViewMetrics().get(i).toString();
        }
        store.putStringArray("SpeechContents", speechArray);
        store.putStringArray("ViewContents", viewArray);
        return store;
    }

    public void setDistanceInterval(long distanceInterval) {
        this.distanceInterval = distanceInterval;
    }

    @Override
    public WorkoutType getWorkoutType() {
        return WorkoutType.FULL_CUSTOMIZE;
    }

    @Override
    public String serialize() {
        return toParams().toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (super.equals(obj)) {
            CustomWorkout other = (CustomWorkout) obj;
            // View metrics take no part in equality or in the hash.
            eq = timeInterval == other.timeInterval
                    && distanceInterval == other.distanceInterval
                    && ((speechMetrics == null) ? other.speechMetrics == null
                            : speechMetrics.equals(other.speechMetrics));
        }
        return eq;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Target type and target value are mixed in again here, on top of the inherited hash that
        // already covers the target value.
        result = prime * result + getTargetType().hashCode();
        long temp;
        temp = Double.doubleToLongBits(getTargetValue());
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (distanceInterval ^ (distanceInterval >>> 32));
        result = prime * result + ((speechMetrics == null) ? 0 : speechMetrics.hashCode());
        result = prime * result + (int) (timeInterval ^ (timeInterval >>> 32));
        return result;
    }

    public List<Metric> getViewMetrics() {
        return viewMetrics;
    }
    
    /**
     * An interval counts as enabled only when positive; 0, the default, and negative values
     * disable it.
     */
    public boolean isTimeIntervalEnabled() {
        return this.timeInterval > 0;
    }
    
    public boolean isDistanceIntervalEnabled() {
        return this.distanceInterval > 0;
    }
}
