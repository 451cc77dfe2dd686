package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Pitch sample.
 */
public class PitchSample extends TimestampHolder {
    private double pitch;

    /**
     * Constructor.
     * @param ts - timestamp for the event.
     * @param pitch - pitch value.
     */
    public PitchSample(final long ts, final double pitch) {
        super(ts);
        this.pitch = pitch;
    }

    /**
     * Create a list from JSON data.
     * @param data - JSON data.
     * @return list.
     */
    public static ArrayList<PitchSample> parseList(final JSONObject data) {
        ArrayList<PitchSample> list = new ArrayList<PitchSample>();
        if (data.has("pitchList")) {
            try {
                JSONArray jList = data.getJSONArray("pitchList");
                for (int i = 0; i < jList.length(); ++i) {
                    JSONArray jItem = jList.getJSONArray(i);
                    long ts = jItem.getLong(0);
                    double pitch = jItem.getDouble(1);
                    list.add(new PitchSample(ts, pitch));
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return list;
    }

    /**
     * Create a new pitch sample.
     * @param ts Timestamp.
     * @param pitch Pitch value.
     * @return A new pitch sample.
     */
    public static PitchSample create(final long ts, final double pitch) {
        return new PitchSample(ts, pitch);
    }

    /**
     * Convert a list to JSON format.
     * @param list - list of values.
     * @return - JSON array for the given list.
     */
    public static JSONArray toJsonArray(final List<PitchSample> list) {
        JSONArray array = new JSONArray();
        for (PitchSample value : list) {
            array.put(value.toJson());
        }
        return array;
    }

    /**
     * Convert a list to JSON format.
     * @param list - pitch list.
     * @return - JSON object.
     */
    public static JSONObject toJsonObject(final List<PitchSample> list) {
        JSONArray array = toJsonArray(list);
        JSONObject obj = new JSONObject();
        try {
            obj.put("pitchList", array);
        } catch (JSONException e) {
            Logger2.logException(e);
            obj = null;
        }
        return obj;
    }

    /**
     * @return the pitch indicator.
     */
    public double getPitch() {
        return pitch;
    }

    /**
     * Convert the data into JSON format.
     * @return -- JSON representation of the data.
     */
    public JSONArray toJson() {
        JSONArray jData = null;
        try {
            jData = new JSONArray();
            jData.put(timestamp);
            jData.put(pitch);
        } catch (JSONException e) {
            Logger2.logException(e);
            jData = null;
        }
        return jData;
    }
}
