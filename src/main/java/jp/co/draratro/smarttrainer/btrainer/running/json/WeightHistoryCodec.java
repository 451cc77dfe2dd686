/*
 * Converts a body weight history between a MeasurementList and a versioned JSON property record.
 * read copies the stored record's path, update date and USN, reads the UTF-8 content and, if it is
 * not empty, lets fillFromJson rebuild the items. write sets metadata, builds JSON with toJson and
 * writes it to getSource(). Each entry is stored as a two-element array of encrypted weight text
 * and measure date, using a SecureUtil keyed by the constructor argument. Both directions log the
 * path with the content size.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.MeasurementList;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重履歴データコーデック
 */
public class WeightHistoryCodec extends PropertyRecord {

  private SecureUtil secureUtil = new SecureUtil();

  public WeightHistoryCodec(String keySpace) {
    secureUtil.setKey(keySpace);
  }

  public MeasurementList read(PropertyRecord record) throws IOException, SyncException,
      JSONException {
    MeasurementList data = new MeasurementList();
    data.setKey(record.getPath());
    data.setUpdateDate(record.getUpdateDate());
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
    // Empty content, which toJson produces for a null or empty list, skips parsing, so the items
    // stay as a new MeasurementList has them.
    if (value.length() > 0) {
      fillFromJson(data, value);
    }

    // ログに記録
    MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), value);

    return data;
  }

  public void write(MeasurementList data) throws IOException, JSONException {
    // The path comes from DataKeys.createKey for WEIGHT_HISTORY rather than from data.getKey().
    withPath(DataKeys.createKey(DataType.WEIGHT_HISTORY));
    withUsn(data.getVersion());
    withKey("weight_history");
    withDeleted(data.isDeleted());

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

  public void fillFromJson(MeasurementList data, String content) throws SyncException, JSONException {
    JSONObject root = VersionedJson.parseVersionedJson(1, content);
    List<Measurement> dailyList = new ArrayList<Measurement>();
    // Without bodyWeightList the items are left untouched; with it they are replaced, even by an
    // empty list.
    if (root.has("bodyWeightList")) {
      JSONArray rnData = root.getJSONArray("bodyWeightList");
      for (int i = 0; i < rnData.length(); i++) {
        // Index 0 holds the encrypted weight text and index 1 the measure date; decrypted text
        // such as "62.5" is parsed by Double.valueOf into 62.5.
        JSONArray rawDay = rnData.getJSONArray(i);
        Measurement record = new Measurement();
        record.setValue(Double.valueOf(secureUtil.decryptString(rawDay.getString(0))));
        record.setMeasureDate(rawDay.getLong(1));
        dailyList.add(record);
      }
      data.setItems(dailyList);
    }
  }

  public String toJson(MeasurementList data) throws JSONException {
    JSONObject root = VersionedJson.newVersionedJson(1);
    // Stays empty when there are no items, so write then stores an empty body without the version
    // wrapper from newVersionedJson.
    String rawContent = "";
    if (data.getItems() != null && !data.getItems().isEmpty()) {
      JSONArray accData = new JSONArray();
      for (Measurement dailyData : data.getItems()) {
        JSONArray rawDay = new JSONArray();
        // String.valueOf of the double gives text such as "62.5", which fillFromJson decrypts and
        // parses back.
        rawDay.put(secureUtil.encryptString(String.valueOf(dailyData.getValue())));
        rawDay.put(dailyData.getMeasureDate());
        accData.put(rawDay);
      }
      root.put("bodyWeightList", accData);

      rawContent = root.toString();
    }
    return rawContent;
  }

}
