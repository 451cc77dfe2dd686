/*
 * Holds one timestamped speed sample and converts lists of samples to and from a JSON object whose
 * "speedList" key holds an array of [timestamp, speed] pairs. The readers and writers use the same
 * key and element order, so a list written by toJsonObject can be read back by fromJson.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedPoint extends TimestampHolder {
    private double speed;

    public SpeedPoint(long timestamp, double speed) {
        super(timestamp);
        this.speed = speed;
    }

    /**
     * Returns an empty list when the key is absent. On a malformed entry the error is logged and
     * the points parsed before it are kept, so [[1000,2.5],"x"] yields one point.
     */
    public static ArrayList<SpeedPoint> fromJson(JSONObject json) {
        ArrayList<SpeedPoint> speedList = new ArrayList<SpeedPoint>();
        if (json.has("speedList")) {
            try {
                JSONArray array = json.getJSONArray("speedList");
                for (int i = 0; i < array.length(); i++) {
                    JSONArray point = array.getJSONArray(i);
                    long timestamp = point.getLong(0);
                    double speed = point.getDouble(1);
                    speedList.add(SpeedPoint.of(timestamp, speed));
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return speedList;
    }

    public static SpeedPoint of(long timestamp, double speed) {
        return new SpeedPoint(timestamp, speed);
    }

    public static JSONArray listToJsonArray(List<SpeedPoint> list) {
        JSONArray jsonArray = new JSONArray();
        for (SpeedPoint speedPoint : list) {
            jsonArray.put(speedPoint.toJsonArray());
        }
        return jsonArray;
    }

    /**
     * Puts the pairs under "speedList", the key fromJson reads, and returns null if the put fails,
     * so callers must handle a null result.
     */
    public static JSONObject toJsonObject(List<SpeedPoint> list) {
        JSONArray jsonArray = listToJsonArray(list);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("speedList", jsonArray);
        } catch (JSONException e) {
            Logger2.logException(e);
            jsonObject = null;
        }
        return jsonObject;
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * Only mile triggers metersToMiles, so the stored value is treated as meter-based, and every
     * other unit returns it unchanged.
     */
    public double getSpeedIn(DistanceUnit distanceUnit) {
        double speed = getSpeed();
        if (distanceUnit == DistanceUnit.mile) {
            speed = UnitConverter.metersToMiles(speed);
        }
        return speed;
    }

    /**
     * Writes timestamp at index 0 and speed at index 1, the indices fromJson reads, and returns
     * null if building the array fails.
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray();
            jsonArray.put(this.timestamp);
            jsonArray.put(this.speed);
        } catch (JSONException e) {
            Logger2.logException(e);
            jsonArray = null;
        }
        return jsonArray;
    }

}
