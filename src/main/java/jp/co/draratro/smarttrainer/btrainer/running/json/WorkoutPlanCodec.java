/*
 * Converts a TrainingLog to and from a versioned JSON property record stored under the key
 * workout_plan_package_start_date. read copies the stored record's path, update date and USN,
 * reads the UTF-8 content and, if it is not empty, lets fillFromJson override fields. write sets
 * metadata and replaces the path with a new PACKAGE_START_DATE key when the USN is 0. It then
 * builds JSON with toJson and writes it to getSource(). Both directions log the path with the
 * content size.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.co.draratro.smarttrainer.btrainer.running.plan.model.TrainingLog;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutPlanCodec extends PropertyRecord {

  public TrainingLog read(PropertyRecord record) throws IOException, SyncException, JSONException {
    TrainingLog data = new TrainingLog();
    data.setKey(record.getPath());
    // Default start time; start_time in the JSON replaces it when present.
    data.setStartTime(record.getUpdateDate());
    data.setVersion(record.getUsn());
    data.setDirty(false);

    // 読み込み
    BufferedReader reader =
        new BufferedReader(new InputStreamReader(record.getContent().openInput(), "utf-8"));
    StringBuilder sb = new StringBuilder();
    try {
      String ln;
      while ((ln = reader.readLine()) != null) {
        sb.append(ln);
      }
    } finally {
      reader.close();
    }
    String value = sb.toString();
    // Empty content skips parsing, leaving the metadata and default start time set above.
    if (value.length() > 0) {
      fillFromJson(data, value);
    }

    // ログに記録
    MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), value);

    return data;
  }

  public void write(TrainingLog data) throws IOException, JSONException {
    withPath(data.getKey());
    withUsn(data.getVersion());
    withKey("workout_plan_package_start_date");
    withDeleted(data.isDeleted());

    // キーの新規割り振り
    if (this.getUsn() == 0L) {
      // The USN was just set from data.getVersion(), so 0 means the log was never stored and its
      // key from data.getKey() is replaced.
      this.withPath(DataKeys.createKey(DataType.PACKAGE_START_DATE));
    }

    String jsonContent = toJson(data);

    Writer writer = new OutputStreamWriter(getSource().openOutput(), "utf-8");
    try {
      writer.write(jsonContent.toString());
      writer.flush();
    } finally {
      writer.close();
    }

    // ログに記録
    MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), jsonContent);
  }

  public void fillFromJson(TrainingLog data, String content) throws SyncException, JSONException {
    JSONObject root = VersionedJson.parseVersionedJson(1, content);
    // wopp_id maps to the title and selected_time to the end time; toJson writes the same three
    // names back.
    if (root.has("wopp_id")) {
      data.setTitle(root.getString("wopp_id"));
    }
    if (root.has("start_time")) {
      data.setStartTime(root.getLong("start_time"));
    }
    if (root.has("selected_time")) {
      data.setEndTime(root.getLong("selected_time"));
    }
  }

  public String toJson(TrainingLog data) throws JSONException {
    JSONObject root = VersionedJson.newVersionedJson(1);
    root.put("wopp_id", data.getTitle());
    root.put("start_time", data.getStartTime());
    root.put("selected_time", data.getEndTime());
    return root.toString();
  }

}
