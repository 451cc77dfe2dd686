/*
 * Builds the upload JSON for one run. It parses the summary's JSON, normalises the distance, end
 * time and heart-rate fields, and drops a few keys. It then copies every array from the detail's
 * JSON on top and wraps the object under "run". A JSONException during building is logged and null
 * is returned.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.util.Iterator;

import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunJsonUtil {

  public static String toRunJson(WorkoutDetail workoutDetail) {
    JSONObject json = null;
    WorkoutSummary summary = workoutDetail.getWorkoutSummary();

    try {
      // The getDouble call below throws if totalDistance is missing or not numeric, which ends in
      // the null return.
      json = new JSONObject(summary.toJson());
      // - totalDistanceが0以下の場合、nullにする。
      double distance = json.getDouble("totalDistance");
      // Positive distances are rounded to a whole number, so 1234.6 becomes 1235; zero or less
      // becomes JSON null.
      if (distance <= 0) {
        json.put("totalDistance", JSONObject.NULL);
      } else {
        json.put("totalDistance", Math.round(distance));
      }
      // endTimestampを再計算する
      json.put("endTimestamp",
              summary.getStartTimestamp() - summary.getOriginalStartTime() + summary.getEndTimestamp());
      // 不要なデータをJSONから削除
      json.remove("kc");
      json.remove("serverId");
      json.remove("deviceModel");
      // Overwritten with the summary's value, as avgHeartRate is below.
      json.put("maxHeartRate", summary.getMaxHeartRateValue());
      // NaNの場合は0にする
      Double stride = summary.getAvgHeartRateValue();
      if (Double.isNaN(stride)) {
        json.put("avgHeartRate", 0);
      } else {
        json.put("avgHeartRate", stride);
      }

      // WorkoutDetailのJSON配列をマージする
      JSONObject detail = new JSONObject(workoutDetail.toJson());
      // Overwrites heartRateList in the detail object, using an empty array when the list is null,
      // so the merge loop finds an array under that key.
      if (null != workoutDetail.getHeartRateList()) {
        detail.put("heartRateList", HeartRateSample.toJsonTimes(workoutDetail.getHeartRateList()));
      } else {
        detail.put("heartRateList", new JSONArray());
      }
      // Each detail key is read with getJSONArray, so any non-array value throws. Same-named
      // summary keys are overwritten.
      Iterator<String> it = detail.keys();
      String key;
      while (it.hasNext()) {
        key = it.next();
        json.put(key, detail.getJSONArray(key));
      }
    } catch (JSONException e) {
      jp.co.draratro.smarttrainer.platform.log.Logger2.logException(e);
      return null;
    }

    // "run"キーで包む
    JSONObject result = new JSONObject();
    // If this put fails, result stays empty and "{}" is returned rather than null.
    try {
      result.put("run", json);
    } catch (JSONException e) {
      jp.co.draratro.smarttrainer.platform.log.Logger2.logException(e);
    }
    return result.toString();
  }

}
