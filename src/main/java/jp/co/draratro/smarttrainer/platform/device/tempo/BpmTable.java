/*
 * Fills the inherited count map from JSON shaped like {"bpm":[[a,b],...]}, passing each two-number
 * pair to put as key and value. Any existing entries are cleared first.
 */
package jp.co.draratro.smarttrainer.platform.device.tempo;

import jp.co.draratro.smarttrainer.platform.music.CountMap;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpmTable extends CountMap {
    public void parseBpmJson(String json) {
        if (size() > 0) {
            clear();
        }
        try {
            // A malformed document or a missing 'bpm' array is logged. Pairs read before an error
            // stay in the map, and entries whose length is not two are skipped.
            JSONArray bpmArray = new JSONObject(json).getJSONArray("bpm");
            for (int i = 0; i < bpmArray.length(); i++) {
                JSONArray data = bpmArray.getJSONArray(i);
                if (data != null && data.length() == 2) {
                    put(data.getInt(0), data.getInt(1));
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    public BpmTable(String json) {
        parseBpmJson(json);
    }
}
