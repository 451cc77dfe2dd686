/*
 * Stores a distance reading with its timestamp and converts lists of them to and from JSON. Each
 * sample becomes a two-element array [timestamp, distance], and the list sits under the key
 * "distanceList". fromJsonList reads that shape back, while toJsonArray and toJsonObject build it
 * through each sample's toJson, so the two directions use the same layout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceSample extends TimestampHolder {

    private double distance;

    public DistanceSample(long timestamp, double distance) {
        super(timestamp);
        this.distance = distance;
    }

    /**
     * Returns an empty list when "distanceList" is missing. If an element fails to parse, the
     * exception is logged and the samples read before it are returned, so a bad third entry yields
     * two samples.
     */
    public static ArrayList<DistanceSample> fromJsonList(JSONObject obj) {

        ArrayList<DistanceSample> list = new ArrayList<DistanceSample>();

        if (obj.has("distanceList")) {
            JSONArray sampleArr;
            try {
                sampleArr = obj.getJSONArray("distanceList");

                long tmpTimeStamp;
                double tmpDist;
                JSONArray data;

                DistanceSample sample;

                for (int i = 0; i < sampleArr.length(); i++) {
                    data = sampleArr.getJSONArray(i);

                    tmpTimeStamp = data.getLong(0);
                    // Read as a double, so the fraction is kept; [5000, 12.7] gives distance
                    // 12.7.
                    tmpDist = data.getDouble(1);

                    sample = new DistanceSample(tmpTimeStamp, tmpDist);
                    list.add(sample);
                }
            } catch (JSONException e) {
                // Log exception
                Logger2.logException(e);
            }
        }

        return list;
    }

    public static DistanceSample create(long timestamp, double distance) {
        return new DistanceSample(timestamp, distance);
    }

    public static JSONArray toJsonArray(List<DistanceSample> distList) {

        JSONArray retVal = new JSONArray();

        for (DistanceSample distanceSample : distList) {
            retVal.put(distanceSample.toJson());
        }

        return retVal;
    }

    /**
     * Returns null, not an empty object, when the put fails, so callers must check for null.
     */
    public static JSONObject toJsonObject(List<DistanceSample> distList) {
        JSONArray arr = toJsonArray(distList);

        JSONObject obj = new JSONObject();

        try {
            obj.put("distanceList", arr);
        } catch (JSONException e) {
            // Log exception
            Logger2.logException(e);
            obj = null;
        }

        return obj;
    }

    public double getDistance() {
        return distance;
    }

    public JSONArray toJson() {

        JSONArray obj = new JSONArray();

        // The timestamp goes in first so that index 0 holds the time and index 1 the distance, the
        // positions fromJsonList reads.
        obj.put(this.timestamp);

        try {
            // org.json rejects a NaN or infinite double here, which leaves an array holding only
            // the timestamp.
            obj.put(distance);
        } catch (JSONException e) {
            // Log exception
            Logger2.logException(e);
        }

        return obj;
    }
}
