/*
 * Builds the export JSON for one workout. The summary's own JSON is adjusted: the end time is
 * rebased, three fields are dropped, and the original start and heart rate values are added. Every
 * array from the detail's JSON is then merged into it, and the result is wrapped under the key
 * run. A JSONException while building returns null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.util.Iterator;

import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アクティビティ履歴をJSONエクスポートするクラス。
 */
public class RunJsonExporter {

    public static String toJson(WorkoutDetail workoutDetail) {
        WorkoutSummary summary = workoutDetail.getWorkoutSummary();
        JSONObject summaryJson;
        try {
            summaryJson = new JSONObject(summary.toJson());
            // Rebases the end time onto the start timestamp. For example, start 1000, original start
            // 1200 and end 5200 give 5000.
            long endTimestamp = summary.getEndTimestamp() - summary.getOriginalStartTime() + summary.getStartTimestamp();
            summaryJson.put("endTimestamp", endTimestamp);
            summaryJson.remove("kc");
            summaryJson.remove("serverId");
            summaryJson.remove("deviceModel");
            summaryJson.put("originalStartTimestamp", summary.getOriginalStartTime());
            int maxHeartRate = summary.getMaxHeartRateValue();
            summaryJson.put("maxHeartRate", maxHeartRate);
            Double avgHeartRate = summary.getAvgHeartRateValue();
            // A NaN average is not accepted as a JSON number, so it is exported as 0.
            if (Double.isNaN(avgHeartRate)) {
                summaryJson.put("avgHeartRate", 0);
            } else {
                summaryJson.put("avgHeartRate", avgHeartRate);
            }


            JSONObject detailJson = new JSONObject(workoutDetail.toJson());
            // A missing heart rate list still yields an empty array, so the key is always present
            // in the output.
            if (workoutDetail.getHeartRateList() != null) {
                detailJson.put("heartRateList", HeartRateSample.toJsonTimes(workoutDetail.getHeartRateList()));
            } else {
                detailJson.put("heartRateList",  new JSONArray());
            }
            Iterator<String> iter = detailJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Each detail key is read as an array and replaces any summary key with the same
                // name; a non-array value throws, and the method returns null.
                summaryJson.put(key, detailJson.getJSONArray(key));
            }
        } catch (JSONException e) {
            Logger2.logException(e);
            return null;
        }


        JSONObject rootJson = new JSONObject();
        try {
            // A failure here is only logged, so the method then returns the string of an empty
            // object.
            rootJson.put("run", summaryJson);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return rootJson.toString();
    }

}
