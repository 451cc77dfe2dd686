package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * One rate sample point.
 */
public class HeartRateSample extends TimestampHolder {
    private long heartRate;
    private int minValue;
    private int maxValue;
    private String value;
    private boolean valid;

    /**
     * Constructor.
     * @param ts - timestamp.
     * @param heartRate - heart rate.
     * @param min - min rate.
     * @param max - max rate.
     * @param valid - if data valid.
     */
    public HeartRateSample(final long ts, final long heartRate, final int min, final int max, final boolean valid) {
        super(ts);
        this.heartRate = heartRate;
        this.minValue = min;
        this.maxValue = max;
        this.valid = valid;
    }

    /**
     * Constructor.
     * @param ts - timestamp.
     * @param value - rate value.
     */
    public HeartRateSample(final long ts, final String value) {
        super(ts);
        this.value = value;
    }

    /**
     * Create a list from JSON data.
     * @param data - JSON data.
     * @return list.
     */
    public static ArrayList<HeartRateSample> parseList(final JSONObject data) {
        ArrayList<HeartRateSample> list = new ArrayList<HeartRateSample>();
        if (data.has("heartRateList")) {
            try {
                JSONArray jList = data.getJSONArray("heartRateList");
                for (int i = 0; i < jList.length(); ++i) {
                    JSONArray jItem = jList.getJSONArray(i);
                    long ts = jItem.getLong(0);
                    String value = jItem.getString(1);
                    list.add(new HeartRateSample(ts, value));
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return list;
    }

    /**
     * Create a new sample.
     * @param ts Timestamp.
     * @param value Rate value.
     * @return A new heart rate sample.
     */
    public static HeartRateSample create(final long ts, final String value) {
        return new HeartRateSample(ts, value);
    }

    /**
     * Create a list of values from the points.
     * @param points - points to process.
     * @return - JSON array.
     */
    public static JSONArray toJsonValues(List<HeartRateSample> points) {
        JSONArray array = new JSONArray();
        for (HeartRateSample point : points) {
            array.put(point.toValueJson());
        }
        return array;
    }

    /**
     * Create a list of times from the points.
     * @param points - points to process.
     * @return - JSON array.
     */
    public static JSONArray toJsonTimes(List<HeartRateSample> points) {
        JSONArray array = new JSONArray();
        for (HeartRateSample point : points) {
            array.put(point.toTimeJson());
        }
        return array;
    }

    /**
     * @param list - points list.
     * @return - JSON object.
     */
    public static JSONObject toJsonObject(final List<HeartRateSample> list) {
        JSONArray array = toJsonValues(list);
        JSONObject obj = new JSONObject();
        try {
            obj.put("heartRateList", array);
        } catch (JSONException e) {
            Logger2.logException(e);
            obj = null;
        }
        return obj;
    }

    /**
     * @return the minValue
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * @param heartRate the heartRate to set
     */
    public void setHeartRate(long heartRate) {
        this.heartRate = heartRate;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the maxValue
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * @return the heartRate
     */
    public long getHeartRate() {
        return heartRate;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Convert the data into JSON format.
     * @return -- JSON representation of the data.
     */
    public JSONArray toValueJson() {
        JSONArray jArray = new JSONArray();
        jArray.put(timestamp);
        jArray.put(value);
        return jArray;
    }

    /**
     * Convert the data into JSON format.
     * @return -- JSON representation of the data.
     */
    public JSONArray toTimeJson() {
        JSONArray jArray = new JSONArray();
        jArray.put(timestamp);
        jArray.put(heartRate);
        return jArray;
    }
}
