/*
 * Converts a user's running profile between a RunningSession and a versioned JSON property record.
 * read copies the stored record's path, update date and USN, reads its UTF-8 content and, if that
 * content is not empty, lets fillFromJson override fields. write sets this record's metadata,
 * builds JSON through toJson and writes it as UTF-8 to getSource(). Heart rates and the step study
 * JSON are encrypted on write and decrypted on read by one SecureUtil keyed in the constructor, so
 * a reader needs the same keySpace as the writer. Both directions log the path with the content
 * size.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileCodec extends PropertyRecord {

  /**
   * Shared by toJson and fillFromJson; its key is set once in the constructor and never changed
   * afterwards.
   */
  private SecureUtil secureUtil = new SecureUtil();

  public UserProfileCodec(String keySpace) {
    secureUtil.setKey(keySpace);
  }

  public RunningSession read(PropertyRecord record) throws IOException, SyncException,
      JSONException {
    RunningSession data = new RunningSession();
    data.setKey(record.getPath());
    data.setBirthday(record.getUpdateDate());
    data.setVersion(record.getUsn());
    // Data just read matches what is stored, so it starts out not dirty.
    data.setDirty(false);

    // 読み込み
    BufferedReader reader =
        new BufferedReader(new InputStreamReader(record.getContent().openInput(), "utf-8"));
    StringBuilder sb = new StringBuilder();
    try {
      String ln;
      // readLine drops line terminators, so lines are joined without them; the compact one-line
      // output of toJson loses nothing this way.
      while ((ln = reader.readLine()) != null) {
        sb.append(ln);
      }
    } finally {
      reader.close();
    }
    String value = sb.toString();
    // Empty content skips parsing, leaving only the metadata fields set above.
    if (value.length() > 0) {
      fillFromJson(data, value);
    }

    // ログに記録
    MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), value);

    return data;
  }

  public void write(RunningSession data) throws IOException, JSONException {
    // The path comes from DataKeys.createKey for USER_PROFILE rather than from data.getKey().
    withPath(DataKeys.createKey(DataType.USER_PROFILE));
    withUsn(data.getVersion());
    withKey("user_profile");
    withDeleted(data.isDeleted());

    // JSON is built before the output is opened, so a JSONException leaves the source untouched.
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

  public void fillFromJson(RunningSession data, String content) throws SyncException, JSONException {
    // Version 1 matches what toJson writes through newVersionedJson(1).
    JSONObject root = VersionedJson.parseVersionedJson(1, content);
    if (root.has("name")) {
      data.setName(root.getString("name"));
    }
    if (root.has("birthday")) {
      // When present, birthday replaces the value taken from the update date above.
      data.setBirthday(root.getLong("birthday"));
    }
    if (root.has("country_code")) {
      data.setCountryCode(root.getString("country_code"));
    }
    if (root.has("gender")) {
      data.setGender(root.getInt("gender"));
    }
    if (root.has("max_heart_rate")) {
      // The value is stored as an encrypted decimal string; decrypted text that is not an integer
      // makes Integer.parseInt throw NumberFormatException.
      data.setMaxHeartRate(Integer.parseInt(secureUtil.decryptString(root.getString("max_heart_rate"))));
    }
    if (root.has("resting_heart_rate")) {
      data.setRestingHeartRate(Integer.parseInt(secureUtil.decryptString(root.getString("resting_heart_rate"))));
    }
    if (root.has("step_study_json")) {
      data.setStepStudyJson(secureUtil.decryptString(root.getString("step_study_json")));
    }
    if (root.has("provider")) {
      data.setProvider(root.getString("provider"));
    }
  }

  public String toJson(RunningSession data) throws JSONException {
    JSONObject root = VersionedJson.newVersionedJson(1);
    root.put("name", data.getName());
    root.put("birthday", data.getBirthday());
    root.put("country_code", data.getCountryCode());
    root.put("gender", data.getGender());
    // Ints become decimal strings before encryption, the form fillFromJson parses back; for
    // example 185 is stored as the encryption of "185".
    root.put("max_heart_rate", secureUtil.encryptString(String.valueOf(data.getMaxHeartRate())));
    root.put("resting_heart_rate", secureUtil.encryptString(String.valueOf(data.getRestingHeartRate())));
    // The step study JSON is encrypted as one opaque string, and fillFromJson restores it with
    // decryptString.
    root.put("step_study_json", secureUtil.encryptString(data.getStepStudyJson()));
    root.put("provider", data.getProvider());
    return root.toString();
  }

}
