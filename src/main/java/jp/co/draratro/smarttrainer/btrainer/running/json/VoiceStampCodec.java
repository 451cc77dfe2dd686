/*
 * Converts a voice stamp between a VoiceStampRecord and a file record that holds a small versioned
 * JSON document plus an attached audio object. read copies the stored record's path, accrual time
 * and USN, reads the UTF-8 JSON and, if it is not empty, lets fillFromJson apply location and
 * start time. write sets this record's metadata and assigns a fresh key when the USN is 0. It then
 * writes the JSON to getSource(), copies the local audio file to getWriter() and records the byte
 * count. Each step logs the path with the content or byte size.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.draratro.csx.storage.client.object.ObjectWriter;

import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.file.FileRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceStampCodec extends FileRecord {

  public VoiceStampRecord read(FileRecord record) throws IOException, SyncException, JSONException {
    VoiceStampRecord data = new VoiceStampRecord();
    data.setKey(record.getPath());
    // Default timestamp; start_time in the JSON overrides it in fillFromJson.
    data.setTimestamp(record.getAccrualTime());
    data.setVersion(record.getUsn());
    data.setDirty(false);
    data.setTimestamp(record.getAccrualTime());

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
    if (value.length() > 0) {
      fillFromJson(data, value);
    }

    // ログに記録
    MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), value);

    return data;
  }

  public void write(VoiceStampRecord data) throws IOException, JSONException {
    withPath(data.getKey());
    withUsn(data.getVersion());
    withMediaType("voice");
    withContentType("audio/mp3");
    withDeleted(data.isDeleted());
    // The accrual time carries the timestamp, so read restores it from getAccrualTime when
    // start_time is absent.
    withAccrualTime(data.getTimestamp());

    // The USN was just set from data.getVersion(), so 0 means the stamp was never stored, and the
    // key from data.getKey() is swapped for a new VOICE_STAMP key.
    if (this.getUsn() == 0L) {
      this.withPath(DataKeys.createKey(DataType.VOICE_STAMP));
    }

    String jsonContent = toJson(data);

    // The JSON goes to the source stream, while the audio below goes to the separate stream from
    // getWriter().
    Writer writer = new OutputStreamWriter(getSource().openOutput(), "utf-8");
    try {
      writer.append(jsonContent);
      writer.flush();
    } finally {
      writer.close();
    }

    // ログに記録
    MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), jsonContent);

    // 音声データ処理
    ObjectWriter fileWriter = getWriter();
    // The writer's content type is set even when no audio is copied below.
    fileWriter.withContentType(getContentType());
    // 削除フラグが立っておらず、音声ファイルパスが取得でき、かつファイルが存在する場合
    if (!data.isDeleted() && data.getVoiceFilePath() != null && !data.getVoiceFilePath().isEmpty()
        && new File(data.getVoiceFilePath()).exists()) {
      OutputStream out = fileWriter.openOutput();
      InputStream in;
      try {
        in = new FileInputStream(data.getVoiceFilePath());
      } catch (IOException e) {
        // The output is opened before the input, so when opening the audio file fails the output
        // is closed before the exception is rethrown.
        out.close();
        throw e;
      }

      // Counts the bytes actually copied; for example, a 2500-byte file is read as 1024, 1024 and
      // 452 bytes, giving a size of 2500.
      long size = 0;
      try {
        byte buf[] = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
          out.write(buf, 0, n);
          size += n;
        }
        out.flush();
      } finally {
        in.close();
        out.close();
      }

      // Size is set only after a copy, so a deleted stamp or missing audio leaves the size as it
      // was.
      withSize(size);

      // ログに記録
      MeasurementLogWriter.writeSizeEntry(getPath(), getPath(), getSize());
    }
  }

  public void fillFromJson(VoiceStampRecord data, String content) throws SyncException,
      JSONException {
    JSONObject root = VersionedJson.parseVersionedJson(1, content);
    // Missing coordinates default to 0, and setLocation below runs in every case, so a stamp
    // without them ends up at 0, 0.
    double latitude = 0d;
    double longitude = 0d;
    if (root.has("latitude")) {
      latitude = root.getDouble("latitude");
    }
    if (root.has("longitude")) {
      longitude = root.getDouble("longitude");
    }
    // Without start_time, the timestamp taken from the accrual time in read stays.
    if (root.has("start_time")) {
      data.setTimestamp(root.getLong("start_time"));
    }
    data.setLocation(latitude, longitude);
  }

  public String toJson(VoiceStampRecord data) throws JSONException {
    JSONObject root = VersionedJson.newVersionedJson(1);
    root.put("latitude", data.getLatitude());
    root.put("longitude", data.getLongitude());
    root.put("start_time", data.getTimestamp());
    return root.toString();
  }

}
