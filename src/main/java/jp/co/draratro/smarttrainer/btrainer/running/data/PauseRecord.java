/*
 * Holds one pause as a start and end time and converts lists of pauses to and from JSON, where
 * each pause is a two-element array [start, end] under the key "pauseList". parseList reads the
 * same order that toJson writes, so both must change together.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class PauseRecord {

    private long endTime;
    private long startTime;

    public PauseRecord() {

    }

    public static ArrayList<PauseRecord> parseList(final JSONObject data) {
        ArrayList<PauseRecord> list = new ArrayList<PauseRecord>();
        // A missing key yields an empty list rather than null.
        if (data.has("pauseList")) {
            try {
                JSONArray jList = data.getJSONArray("pauseList");
                for (int i = 0; i < jList.length(); ++i) {
                    JSONArray jItem = jList.getJSONArray(i);
                    long startTime = jItem.getLong(0);
                    long endTime = jItem.getLong(1);
                    PauseRecord pause = new PauseRecord();
                    pause.setEndTime(endTime);
                    pause.setStartTime(startTime);
                    list.add(pause);
                }
            } catch (JSONException e) {
                // A malformed entry ends parsing, but pauses read before it are kept, so a bad
                // third entry yields a list of two.
                Logger2.logException(e);
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(final List<PauseRecord> list) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array instead of failing.
        if (list != null) {
            for (PauseRecord value : list) {
                array.put(value.toJson());
            }
        }
        return array;
    }

    public static JSONObject toJsonObject(final List<PauseRecord> list) {
        JSONArray array = toJsonArray(list);
        JSONObject obj = new JSONObject();
        try {
            obj.put("pauseList", array);
        } catch (JSONException e) {
            Logger2.logException(e);
            // Here a failure returns null, whereas parseList returns an empty or partial list.
            obj = null;
        }
        return obj;
    }

    public JSONArray toJson() {
        JSONArray jData = new JSONArray();
        jData.put(startTime);
        jData.put(endTime);
        return jData;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
